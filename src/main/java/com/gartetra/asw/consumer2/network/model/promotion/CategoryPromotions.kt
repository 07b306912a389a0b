package com.gartetra.asw.consumer2.network.model.promotion

/** API model, read from JSON with Gson. */
data class CategoryPromotions(
    val id: String? = null,
    val name: String? = null,
    val title: String? = null,
    val promotionTiles: List<PromotionTile>? = null,
)
