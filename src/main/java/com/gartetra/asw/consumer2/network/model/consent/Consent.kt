package com.gartetra.asw.consumer2.network.model.consent

/** The user's answer to one consent template. */
data class Consent(
    var active: Boolean? = null,
    val code: String? = null,
    val consentGivenDate: String? = null,
    val consentWithdrawnDate: String? = null,
    val version: Int? = null,
    var value: String? = null,
)
