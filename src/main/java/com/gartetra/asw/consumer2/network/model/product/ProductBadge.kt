package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class ProductBadge(
    val text: String? = null,
    val backgroundColorHexCode: String? = null,
    val textColorHexCode: String? = null,
)
