package com.gartetra.aswgandalf.model

/** A banner nested in another component. */
data class GandalfNestedBannerComponent(
    val media: GandalfImage? = null,
    val urlLink: String? = null,
) : GandalfComponent()
