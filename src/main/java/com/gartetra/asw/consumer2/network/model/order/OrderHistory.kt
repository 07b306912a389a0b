package com.gartetra.asw.consumer2.network.model.order

import com.gartetra.asw.consumer2.network.model.Price

/** API model, read from JSON with Gson. */
data class OrderHistory(
    val code: String? = null,
    val guid: String? = null,
    val status: String? = null,
    val statusDisplay: String? = null,
    val placed: String? = null,
    val total: Price? = null,
    val orders: List<Order>? = null,
)
