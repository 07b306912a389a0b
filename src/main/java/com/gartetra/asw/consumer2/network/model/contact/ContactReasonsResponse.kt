package com.gartetra.asw.consumer2.network.model.contact

/** API model, read from JSON with Gson. */
data class ContactReasonsResponse(
    val reasons: List<ContactReason>? = null,
)
