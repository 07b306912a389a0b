package com.gartetra.aswgandalf.model

/** A long running text made of links. */
data class GandalfTextComponent(
    val gandalfIconLinkComponents: List<GandalfIconLinkComponent>? = null,
) : GandalfComponent()
