package com.gartetra.aswgandalf.model

/** An image of the CMS: its address. */
data class GandalfImage(
    val url: String? = null,
)
