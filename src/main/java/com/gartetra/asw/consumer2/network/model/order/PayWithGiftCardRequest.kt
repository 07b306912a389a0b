package com.gartetra.asw.consumer2.network.model.order

/** API model, read from JSON with Gson. */
data class PayWithGiftCardRequest(
    val giftCardNumber: String? = null,
    val giftCardPin: String? = null,
    val amount: Double? = null,
)
