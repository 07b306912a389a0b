package com.gartetra.asw.consumer2.network.model.order

import com.gartetra.asw.consumer2.network.model.Price

/** API model, read from JSON with Gson. */
data class GiftCardTransaction(
    val cardNumber: String? = null,
    val cardPin: String? = null,
    val amount: Price? = null,
    val balance: Price? = null,
)
