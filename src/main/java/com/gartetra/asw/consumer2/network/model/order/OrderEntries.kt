package com.gartetra.asw.consumer2.network.model.order

/** API model, read from JSON with Gson. */
data class OrderEntries(
    val orderEntries: List<OrderEntry>? = null,
)
