package com.gartetra.aswgandalf.model

/** A grid of blocks laid out by its grid layouts. */
data class GandalfBlocksGridComponent(
    val gandalfGridLayoutsComponents: List<GandalfGridLayoutComponent>? = null,
) : GandalfComponent()
