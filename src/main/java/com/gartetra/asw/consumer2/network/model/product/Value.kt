package com.gartetra.asw.consumer2.network.model.product

import com.gartetra.asw.consumer2.network.model.Price

/** API model, read from JSON with Gson. */
data class Value(
    val code: String? = null,
    val name: String? = null,
    val count: Int? = null,
    val selected: Boolean? = null,
    val price: Price? = null,
)
