package com.gartetra.aswgandalf.model

/** A row of quick links; layout "boxed" shows them boxed. */
data class GandalfQuickLinksComponent(
    val gandalfIconLinkComponents: List<GandalfIconLinkComponent>? = null,
) : GandalfComponent()
