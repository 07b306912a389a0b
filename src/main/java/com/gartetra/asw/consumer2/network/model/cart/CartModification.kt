package com.gartetra.asw.consumer2.network.model.cart

import com.gartetra.asw.consumer2.network.model.order.OrderEntry

/** API model, read from JSON with Gson. */
data class CartModification(
    val statusCode: String? = null,
    val statusMessage: String? = null,
    val quantity: Long? = null,
    val quantityAdded: Long? = null,
    val entry: OrderEntry? = null,
)
