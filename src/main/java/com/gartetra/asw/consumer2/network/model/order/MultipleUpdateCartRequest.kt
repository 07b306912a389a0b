package com.gartetra.asw.consumer2.network.model.order

/** API model, read from JSON with Gson. */
data class MultipleUpdateCartRequest(
    val entries: List<OrderEntry>? = null,
)
