package com.gartetra.asw.consumer2.network.model.experian

/** API model, read from JSON with Gson. */
data class ExperianAddressSuggestion(
    val globalAddressKey: String? = null,
    val text: String? = null,
    val format: String? = null,
)
