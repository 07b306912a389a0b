package com.gartetra.asw.consumer2.network.model.address

/** API model, read from JSON with Gson. */
data class Country(
    val isocode: String? = null,
    val name: String? = null,
)
