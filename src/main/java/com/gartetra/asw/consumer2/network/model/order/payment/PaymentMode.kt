package com.gartetra.asw.consumer2.network.model.order.payment

/** API model, read from JSON with Gson. */
data class PaymentMode(
    val code: String? = null,
    val name: String? = null,
    val description: String? = null,
    val logo: String? = null,
)
