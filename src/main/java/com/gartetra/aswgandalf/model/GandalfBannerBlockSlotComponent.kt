package com.gartetra.aswgandalf.model

/** A block slot showing a banner. */
class GandalfBannerBlockSlotComponent(
    val banner: GandalfPromoBannerComponent? = null,
) : GandalfBlockSlotComponent()
