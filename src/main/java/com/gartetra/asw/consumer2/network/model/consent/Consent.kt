package com.gartetra.asw.consumer2.network.model.consent

/** API model, read from JSON with Gson. */
data class Consent(
  val code: String? = null,
  val consentGivenDate: String? = null,
  val consentWithdrawnDate: String? = null,
)
