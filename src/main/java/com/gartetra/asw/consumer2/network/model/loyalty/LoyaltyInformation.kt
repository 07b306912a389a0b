package com.gartetra.asw.consumer2.network.model.loyalty

/** API model, read from JSON with Gson. */
data class LoyaltyInformation(
    val activationCode: String? = null,
    val cardNumber: String? = null,
    val pointsBalance: String? = null,
)
