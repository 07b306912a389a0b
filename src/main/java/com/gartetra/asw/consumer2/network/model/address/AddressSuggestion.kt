package com.gartetra.asw.consumer2.network.model.address

/** API model, read from JSON with Gson. */
data class AddressSuggestion(
    val decision: String? = null,
    val suggestedAddresses: List<Address>? = null,
)
