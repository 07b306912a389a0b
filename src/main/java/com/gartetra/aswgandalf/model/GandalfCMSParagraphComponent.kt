package com.gartetra.aswgandalf.model

/** A paragraph of rich (content) or plain text. */
data class GandalfCMSParagraphComponent(
    val content: String? = null,
    val plainText: String? = null,
    val headerColor: String? = null,
    val backgroundColor: String? = null,
) : GandalfComponent()
