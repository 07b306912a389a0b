package com.gartetra.asw.consumer2.network.model.error

/** API model, read from JSON with Gson. */
data class Errors(
    val message: String? = null,
    val reason: String? = null,
    val subject: String? = null,
    val subjectType: String? = null,
    val type: String? = null,
)
