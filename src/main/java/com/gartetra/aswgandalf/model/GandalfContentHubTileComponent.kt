package com.gartetra.aswgandalf.model

/** A tile of the content hub holding one article. */
data class GandalfContentHubTileComponent(
    val article: GandalfArticle? = null,
) : GandalfComponent()
