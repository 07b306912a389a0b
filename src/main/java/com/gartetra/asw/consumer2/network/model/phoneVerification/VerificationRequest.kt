package com.gartetra.asw.consumer2.network.model.phoneVerification

/** API model, read from JSON with Gson. */
data class VerificationRequest(
    val phoneNumber: String? = null,
    val code: String? = null,
)
