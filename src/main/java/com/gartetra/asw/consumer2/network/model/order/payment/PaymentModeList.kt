package com.gartetra.asw.consumer2.network.model.order.payment

/** API model, read from JSON with Gson. */
data class PaymentModeList(
    val paymentModes: List<PaymentMode>? = null,
)
