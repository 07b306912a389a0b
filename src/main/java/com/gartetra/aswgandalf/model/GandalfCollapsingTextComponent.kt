package com.gartetra.aswgandalf.model

/** A text that collapses; visibleText is shown. */
data class GandalfCollapsingTextComponent(
    val visibleText: String? = null,
) : GandalfComponent()
