package com.gartetra.aswgandalf.model

/** The image sizes of a CMS article. */
data class GandalfImageUrls(
    val thumbnail: String? = null,
)
