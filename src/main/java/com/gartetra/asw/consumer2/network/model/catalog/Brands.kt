package com.gartetra.asw.consumer2.network.model.catalog

/** API model, read from JSON with Gson. */
data class Brands(
    val brands: List<BrandData>? = null,
)
