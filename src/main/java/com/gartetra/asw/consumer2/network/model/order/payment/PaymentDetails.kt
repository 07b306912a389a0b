package com.gartetra.asw.consumer2.network.model.order.payment

/** API model, read from JSON with Gson. */
data class PaymentDetails(
    val id: String? = null,
    val accountHolderName: String? = null,
    val cardNumber: String? = null,
    val cardType: String? = null,
    val expiryMonth: String? = null,
    val expiryYear: String? = null,
    val defaultPayment: Boolean? = null,
    val saved: Boolean? = null,
)
