package com.gartetra.aswgandalf.model

/** A row of featured links. */
data class GandalfFeaturedComponent(
    val gandalfIconLinkComponents: List<GandalfIconLinkComponent>? = null,
) : GandalfComponent()
