package com.gartetra.aswgandalf.model

/** A title with a paragraph. */
data class GandalfTitleComponent(
    val paragraph: String? = null,
) : GandalfComponent()
