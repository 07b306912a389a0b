package com.gartetra.asw.consumer2.network.model.order

import com.gartetra.asw.consumer2.network.model.Price

/** API model, read from JSON with Gson. */
data class GiftCard(
    val cardNumber: String? = null,
    val cardPin: String? = null,
    val balance: Price? = null,
)
