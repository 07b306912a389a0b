package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class Suggestions(
    val suggestions: List<String>? = null,
)
