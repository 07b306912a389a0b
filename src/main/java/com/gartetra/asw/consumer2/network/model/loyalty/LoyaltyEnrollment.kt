package com.gartetra.asw.consumer2.network.model.loyalty

/** API model, read from JSON with Gson. */
data class LoyaltyEnrollment(
    val enrollmentType: String? = null,
    val storeId: String? = null,
)
