package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class OverlimitedBrand(
    val code: String? = null,
    val name: String? = null,
    val limit: Int? = null,
)
