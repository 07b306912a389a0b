package com.gartetra.aswgandalf.model

/** A carousel whose first nested component decides how it shows (categories or banners). */
data class GandalfCategoryCarouselComponent(
    val header: String? = null,
    val headerColor: String? = null,
    val gandalfNestedComponents: List<GandalfComponent>? = null,
) : GandalfComponent()
