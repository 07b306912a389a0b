package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class Facet(
    val code: String? = null,
    val name: String? = null,
    val multiSelect: Boolean? = null,
    val values: List<Value>? = null,
    val searchableFacet: Boolean? = null,
)
