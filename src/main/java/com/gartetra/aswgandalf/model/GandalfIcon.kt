package com.gartetra.aswgandalf.model

/** The icon of a CMS link. */
data class GandalfIcon(
    val image: GandalfImage? = null,
)
