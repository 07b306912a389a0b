package com.gartetra.asw.consumer2.network.model.consent

/** API model, read from JSON with Gson. */
data class ConsentTemplateGroupList(
    val consentGroups: List<ConsentGrouped>? = null,
)
