package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class VariantMatrix(
    val variantValueCategory: VariantCategory? = null,
    val parentVariantCategory: VariantCategory? = null,
    val variantOption: VariantOption? = null,
    val elements: List<VariantMatrix>? = null,
)
