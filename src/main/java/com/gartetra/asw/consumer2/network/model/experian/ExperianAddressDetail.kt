package com.gartetra.asw.consumer2.network.model.experian

/** API model, read from JSON with Gson. */
data class ExperianAddressDetail(
    val addressLine1: String? = null,
    val addressLine2: String? = null,
    val addressLine3: String? = null,
    val locality: String? = null,
    val region: String? = null,
    val postalCode: String? = null,
    val country: String? = null,
)
