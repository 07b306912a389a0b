package com.gartetra.aswgandalf.model

/** A product recall notice with its date. */
data class GandalfProductRecallComponent(
    val titleColor: String? = null,
    val text: String? = null,
    val date: String? = null,
) : GandalfComponent()
