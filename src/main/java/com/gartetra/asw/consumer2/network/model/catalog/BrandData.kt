package com.gartetra.asw.consumer2.network.model.catalog

import com.gartetra.asw.consumer2.network.model.ImageResource

/** API model, read from JSON with Gson. */
data class BrandData(
    val code: String? = null,
    val name: String? = null,
    val url: String? = null,
    val brandUrl: String? = null,
    val category: Category? = null,
    val smallLogo: ImageResource? = null,
)
