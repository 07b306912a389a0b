package com.gartetra.asw.consumer2.network.model.offer

import com.gartetra.asw.consumer2.network.model.Price

/** API model, read from JSON with Gson. */
data class MarketplaceBuyBoxOffer(
    val offerId: String? = null,
    val productCode: String? = null,
    val shopId: String? = null,
    val shopName: String? = null,
    val quantity: Int? = null,
    val price: Price? = null,
)
