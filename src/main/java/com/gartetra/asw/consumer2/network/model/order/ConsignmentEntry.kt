package com.gartetra.asw.consumer2.network.model.order

/** API model, read from JSON with Gson. */
data class ConsignmentEntry(
    val orderEntry: OrderEntry? = null,
    val quantity: Long? = null,
    val shippedQuantity: Long? = null,
)
