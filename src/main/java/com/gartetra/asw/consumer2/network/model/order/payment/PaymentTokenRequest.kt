package com.gartetra.asw.consumer2.network.model.order.payment

/** API model, read from JSON with Gson. */
data class PaymentTokenRequest(
    val token: String? = null,
    val paymentMode: String? = null,
)
