package com.gartetra.aswgandalf.model

/** A CMS button: its label. */
data class GandalfButton(
    val buttonText: String? = null,
)
