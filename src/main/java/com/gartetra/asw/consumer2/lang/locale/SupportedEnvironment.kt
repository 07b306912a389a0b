package com.gartetra.asw.consumer2.lang.locale

/** A language of a country the app serves, e.g. lang "nl", country "BE", code "nl_BE". */
data class SupportedEnvironment(
    val lang: String,
    val country: String?,
    val code: String? = country?.let { "${lang}_$it" },
)
