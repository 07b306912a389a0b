package com.gartetra.asw.consumer2.network.model.catalog

/** API model, read from JSON with Gson. */
data class CategoryHierarchy(
    val id: String? = null,
    val name: String? = null,
    val url: String? = null,
    val subcategories: List<CategoryHierarchy>? = null,
)
