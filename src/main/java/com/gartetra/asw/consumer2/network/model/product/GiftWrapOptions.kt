package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class GiftWrapOptions(
    val options: List<Product>? = null,
)
