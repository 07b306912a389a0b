package com.gartetra.asw.consumer2.network.model.order.delivery

import com.gartetra.asw.consumer2.network.model.Price

/** API model, read from JSON with Gson. */
data class DeliveryMode(
    val code: String? = null,
    val name: String? = null,
    val type: String? = null,
    val description: String? = null,
    val deliveryCost: Price? = null,
)
