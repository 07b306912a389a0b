package com.gartetra.asw.consumer2.network.model.loyalty

/** API model, read from JSON with Gson. */
data class UpdateLoyaltyInfo(
    val loyaltyEnrollment: LoyaltyEnrollment? = null,
    val loyaltyInformation: LoyaltyInformation? = null,
)
