package com.gartetra.asw.consumer2.network.model.experian

/** API model, read from JSON with Gson. */
data class ExperianAddressSuggestions(
    val suggestions: List<ExperianAddressSuggestion>? = null,
)
