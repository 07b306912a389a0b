package com.gartetra.asw.consumer2.network.model.promotion

/** API model, read from JSON with Gson. */
data class CategoriesPromotionsResponse(
    val tabs: List<CategoriesPromotionsTab>? = null,
)
