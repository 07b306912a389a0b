package com.gartetra.asw.consumer2.network.model.selverel

import com.gartetra.asw.consumer2.network.model.ImageResource
import com.gartetra.asw.consumer2.network.model.product.VariantCategory

/** API model, read from JSON with Gson. [shadeArray] is the shade's look, a JSON array in a string. */
data class SelveRelProduct(
    val code: String? = null,
    val name: String? = null,
    val score: Double? = null,
    val shadeArray: String? = null,
    val thumbnailImage: ImageResource? = null,
    val variantValuesCategory: List<VariantCategory>? = null,
)
