package com.gartetra.aswgandalf.model

/** A category of a category carousel. */
data class GandalfCategoryCarouselItemComponent(
    val media: GandalfImage? = null,
    val categoryUrl: String? = null,
) : GandalfComponent()
