package com.gartetra.asw.consumer2.network.model.cart

import com.gartetra.asw.consumer2.network.model.product.TopPromotion

/** API model, read from JSON with Gson. */
data class CartPromotion(
    val code: String? = null,
    val description: String? = null,
    val promotion: TopPromotion? = null,
    val promoNumber: String? = null,
    val message: String? = null,
    val longMessage: String? = null,
    val points: Int? = null,
)
