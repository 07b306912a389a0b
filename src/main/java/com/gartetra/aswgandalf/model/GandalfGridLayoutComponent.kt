package com.gartetra.aswgandalf.model

/** One layout of a blocks grid, holding its block slots. */
data class GandalfGridLayoutComponent(
    val gandalfBlockSlotsComponents: List<GandalfComponent>? = null,
) : GandalfComponent()
