package com.gartetra.asw.consumer2.network.model.contact

/** API model, read from JSON with Gson. */
data class ContactReason(
    val code: String? = null,
    val name: String? = null,
)
