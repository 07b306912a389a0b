package com.gartetra.aswgandalf.model

/** A blog article shown in a content hub tile. */
data class GandalfArticle(
    val text: String? = null,
    val excerpt: String? = null,
    val url: String? = null,
    val imageUrls: GandalfImageUrls? = null,
)
