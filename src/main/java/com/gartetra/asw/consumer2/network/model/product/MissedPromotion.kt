package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class MissedPromotion(
    val code: String? = null,
    val description: String? = null,
    val title: String? = null,
    val messages: List<String>? = null,
    val priority: Int? = null,
    val promotionCode: String? = null,
    val promoUrl: String? = null,
    val freeShippingMessage: Boolean? = null,
)
