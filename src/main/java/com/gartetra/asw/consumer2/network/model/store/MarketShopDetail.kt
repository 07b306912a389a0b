package com.gartetra.asw.consumer2.network.model.store

/** API model, read from JSON with Gson. */
data class MarketShopDetail(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
    val grade: Double? = null,
    val logo: String? = null,
    val registrationDate: String? = null,
    val deliveryInfoLabel: String? = null,
    val deliveryInformation: String? = null,
    val returnPolicyLabel: String? = null,
    val returnPolicy: String? = null,
    val ordersCount: Int? = null,
)
