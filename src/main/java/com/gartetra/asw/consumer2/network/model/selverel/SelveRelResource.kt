package com.gartetra.asw.consumer2.network.model.selverel

/** API model, read from JSON with Gson. */
data class SelveRelResource(
    val products: List<SelveRelProduct>? = null,
)
