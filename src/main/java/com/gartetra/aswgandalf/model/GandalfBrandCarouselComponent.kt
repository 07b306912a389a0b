package com.gartetra.aswgandalf.model

/** A carousel of brands. */
data class GandalfBrandCarouselComponent(
    val header: String? = null,
    val headerColor: String? = null,
    val gandalfBrands: List<GandalfBrand>? = null,
) : GandalfComponent()
