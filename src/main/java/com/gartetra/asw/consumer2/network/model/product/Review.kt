package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class Review(
    val id: String? = null,
    val headline: String? = null,
    val comment: String? = null,
    val rating: Double? = null,
    val date: String? = null,
)
