package com.gartetra.asw.consumer2.network.model

/** API model, read from JSON with Gson. */
data class PopularSearchTerm(
    val term: String? = null,
    val count: Int? = null,
)
