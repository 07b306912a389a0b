package com.gartetra.asw.consumer2.network.model.consent

/** API model, read from JSON with Gson. */
data class ConsentGrouped(
  val id: String? = null,
  val name: String? = null,
  val consentTemplates: List<ConsentTemplate>? = null,
)
