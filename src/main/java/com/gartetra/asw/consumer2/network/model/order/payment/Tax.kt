package com.gartetra.asw.consumer2.network.model.order.payment

import com.gartetra.asw.consumer2.network.model.Price

/** API model, read from JSON with Gson. */
data class Tax(
    val code: String? = null,
    val value: Double? = null,
    val appliedAmount: Price? = null,
)
