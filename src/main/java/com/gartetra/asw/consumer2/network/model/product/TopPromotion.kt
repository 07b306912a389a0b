package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class TopPromotion(
    val code: String? = null,
    val title: String? = null,
    val description: String? = null,
    val messages: List<String>? = null,
    val longDescription: String? = null,
    val badge: PromotionBadge? = null,
    val endDate: String? = null,
    val proGroupId: String? = null,
)
