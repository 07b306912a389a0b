package com.gartetra.asw.consumer2.network.model.order.delivery

/** API model, read from JSON with Gson: the promised delivery or pick-up window of an order. */
data class DeliveryPromise(
    val deliveryPromiseStart: String? = null,
)
