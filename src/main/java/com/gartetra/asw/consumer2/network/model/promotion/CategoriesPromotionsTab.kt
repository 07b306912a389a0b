package com.gartetra.asw.consumer2.network.model.promotion

/** API model, read from JSON with Gson. */
data class CategoriesPromotionsTab(
    val title: String? = null,
    val localizedUrlLink: String? = null,
    val enableCategoryView: Boolean? = null,
    val categories: List<CategoryPromotions>? = null,
    val promotionTiles: List<PromotionTile>? = null,
)
