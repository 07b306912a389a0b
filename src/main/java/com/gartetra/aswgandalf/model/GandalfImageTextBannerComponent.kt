package com.gartetra.aswgandalf.model

/** A banner with an image, a headline and a text (for points banners the points). */
data class GandalfImageTextBannerComponent(
    val headline: String? = null,
    val content: String? = null,
    val media: GandalfImage? = null,
    val urlLink: String? = null,
) : GandalfComponent()
