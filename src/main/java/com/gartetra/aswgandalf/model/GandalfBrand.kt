package com.gartetra.aswgandalf.model

/** One brand of a brand carousel. */
data class GandalfBrand(
    val category: GandalfBrandCategory? = null,
    val brandUrl: String? = null,
)
