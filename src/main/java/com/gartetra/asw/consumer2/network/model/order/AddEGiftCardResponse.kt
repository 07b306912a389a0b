package com.gartetra.asw.consumer2.network.model.order

/** API model, read from JSON with Gson. */
data class AddEGiftCardResponse(
    val cardNumber: String? = null,
    val amount: Double? = null,
    val statusCode: String? = null,
)
