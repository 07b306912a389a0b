package com.gartetra.asw.consumer2.network.model.consent

/** API model, read from JSON with Gson. */
data class ConsentTemplate(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
    val tooltip: String? = null,
    val version: Int? = null,
    val defaultValue: String? = null,
    var currentConsent: Consent? = null,
    val switchOn: List<String>? = null,
    val switchOff: List<String>? = null,
)
