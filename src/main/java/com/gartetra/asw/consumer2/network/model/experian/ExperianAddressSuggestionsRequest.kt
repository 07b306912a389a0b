package com.gartetra.asw.consumer2.network.model.experian

/** API model, read from JSON with Gson. */
data class ExperianAddressSuggestionsRequest(
    val components: ExperianAddressSuggestionsComponentsRequest? = null,
    val countryISO3: String? = null,
    val maxSuggestions: Int? = null,
    val datasets: List<String>? = null,
)
