package com.gartetra.asw.consumer2.network.model.experian

/** API model, read from JSON with Gson. */
data class ExperianAddressSuggestionsComponentsRequest(
    val liveAddressComponents: List<String>? = null,
)
