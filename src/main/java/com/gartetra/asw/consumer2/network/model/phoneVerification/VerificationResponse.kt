package com.gartetra.asw.consumer2.network.model.phoneVerification

/** API model, read from JSON with Gson. */
data class VerificationResponse(
    val status: String? = null,
    val message: String? = null,
)
