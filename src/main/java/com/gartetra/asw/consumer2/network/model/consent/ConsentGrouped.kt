package com.gartetra.asw.consumer2.network.model.consent

/** API model, read from JSON with Gson. */
data class ConsentGrouped(
    val id: String? = null,
    val title: String? = null,
    val consentTemplate: List<ConsentTemplate>? = null,
    val consentTemplateGroup: ConsentTemplateGroup? = null,
)
