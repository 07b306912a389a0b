package com.gartetra.asw.consumer2.network.model.catalog

import com.gartetra.asw.consumer2.network.model.ImageResource

/** API model, read from JSON with Gson. */
data class Category(
    val code: String? = null,
    val name: String? = null,
    val url: String? = null,
    val image: ImageResource? = null,
    val subcategories: List<Category>? = null,
)
