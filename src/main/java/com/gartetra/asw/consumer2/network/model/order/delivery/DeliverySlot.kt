package com.gartetra.asw.consumer2.network.model.order.delivery

import com.gartetra.asw.consumer2.network.model.Price

/** API model, read from JSON with Gson. */
data class DeliverySlot(
    val code: String? = null,
    val date: String? = null,
    val from: String? = null,
    val to: String? = null,
    val available: Boolean? = null,
    val price: Price? = null,
)
