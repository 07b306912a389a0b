package com.gartetra.aswgandalf.model

/** One image per screen size; the app shows the mobile one. */
data class GandalfResponsiveMedia(
    val mobile: GandalfImage? = null,
)
