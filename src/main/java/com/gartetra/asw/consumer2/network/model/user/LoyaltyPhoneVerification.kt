package com.gartetra.asw.consumer2.network.model.user

/** API model, read from JSON with Gson. */
data class LoyaltyPhoneVerification(
    val phoneNumber: String? = null,
    val code: String? = null,
)
