package com.gartetra.aswgandalf.model

/** Blog inspiration: a title and content hub tiles. */
data class GandalfBlogInspirationComponent(
    val gandalfTiles: List<GandalfContentHubTileComponent>? = null,
) : GandalfComponent()
