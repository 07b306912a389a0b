package com.gartetra.asw.consumer2.network.model.address

/** API model, read from JSON with Gson. */
data class AddressSuggestionDistrictsResponse(
    val districts: List<String>? = null,
)
