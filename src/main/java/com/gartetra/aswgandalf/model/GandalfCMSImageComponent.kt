package com.gartetra.aswgandalf.model

/** A single image. */
data class GandalfCMSImageComponent(
    val media: GandalfImage? = null,
) : GandalfComponent()
