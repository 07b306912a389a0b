package com.gartetra.aswgandalf.model

/** A carousel of image banners. */
data class GandalfImageCarouselComponent(
    val gandalfBanners: List<GandalfComponent>? = null,
) : GandalfComponent()
