package com.gartetra.aswgandalf.model

/** The main banner of a page. */
data class GandalfMainBannerComponent(
    val headline: String? = null,
    val subtitle: String? = null,
    val headerColor: String? = null,
    val colorText: String? = null,
    val backgroundMedia: GandalfResponsiveMedia? = null,
    val urlLink: String? = null,
    val localizedUrlLink: String? = null,
) : GandalfComponent()
