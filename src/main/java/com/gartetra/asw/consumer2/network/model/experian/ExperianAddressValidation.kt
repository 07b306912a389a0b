package com.gartetra.asw.consumer2.network.model.experian

/** API model, read from JSON with Gson. */
data class ExperianAddressValidation(
    val confidence: String? = null,
    val suggestions: List<ExperianAddressSuggestion>? = null,
    val address: ExperianAddressDetail? = null,
)
