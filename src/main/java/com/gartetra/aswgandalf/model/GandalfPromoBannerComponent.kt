package com.gartetra.aswgandalf.model

/** A promotion banner; a banner may carry nested banners whose first fills in what it lacks. */
data class GandalfPromoBannerComponent(
    val header: String? = null,
    val headline: String? = null,
    val content: String? = null,
    val media: GandalfImage? = null,
    val responsiveMedia: GandalfResponsiveMedia? = null,
    val backgroundImage: GandalfImage? = null,
    val backgroundColor: String? = null,
    val headerColor: String? = null,
    val colorText: String? = null,
    val button: GandalfButton? = null,
    val buttonText: String? = null,
    val urlLink: String? = null,
    val localizedURLLink: String? = null,
    val gandalfPageLink: String? = null,
    val gandalfBanners: List<GandalfPromoBannerComponent>? = null,
) : GandalfComponent()
