package com.gartetra.aswgandalf.model

/** A carousel of large banners with a header and a button. */
data class GandalfExtendedBannerCarouselComponent(
    val header: String? = null,
    val button: GandalfButton? = null,
    val gandalfBanners: List<GandalfComponent>? = null,
) : GandalfComponent()
