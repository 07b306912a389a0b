package com.gartetra.aswgandalf.model

/** The category a brand of a brand carousel links to. */
data class GandalfBrandCategory(
    val image: GandalfImage? = null,
)
