package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class Autocomplete(
    val suggestions: List<String>? = null,
    val products: List<Product>? = null,
)
