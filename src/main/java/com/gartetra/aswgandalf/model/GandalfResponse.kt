package com.gartetra.aswgandalf.model

/** A CMS page as the CMS serves it: its components in order and its page settings. */
data class GandalfResponse(
    val components: List<GandalfComponent>? = null,
    val gandalfPageProperty: GandalfPageProperty? = null,
)
