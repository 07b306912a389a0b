package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson: the product that one variant choice leads to. */
data class VariantOption(
    val code: String? = null,
)
