package com.gartetra.asw.consumer2.network.model.consent

/** API model, read from JSON with Gson. */
data class ConsentTemplatesWrapper(
    val consentTemplates: List<ConsentTemplate>? = null,
)
