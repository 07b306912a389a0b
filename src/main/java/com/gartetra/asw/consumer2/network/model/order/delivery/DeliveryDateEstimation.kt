package com.gartetra.asw.consumer2.network.model.order.delivery

/** API model, read from JSON with Gson. */
data class DeliveryDateEstimation(
    val code: String? = null,
    val date: String? = null,
    val estimation: String? = null,
)
