package com.gartetra.asw.consumer2.network.model.address

/** API model, read from JSON with Gson. */
data class AddressSuggestionCitiesResponse(
    val cities: List<String>? = null,
)
