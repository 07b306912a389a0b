package com.gartetra.asw.consumer2.network.model.payment

/** API model, read from JSON with Gson. */
data class KlarnaPaymentSession(
    val sessionId: String? = null,
    val clientToken: String? = null,
    val paymentMethodCategories: List<String>? = null,
)
