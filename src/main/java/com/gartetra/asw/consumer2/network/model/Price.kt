package com.gartetra.asw.consumer2.network.model

/** API model, read from JSON with Gson. */
data class Price(
    val currencyIso: String? = null,
    val value: Double? = null,
    val formattedValue: String? = null,
    val oldValue: Double? = null,
    val formattedOldValue: String? = null,
    val priceType: String? = null,
    val oldValueLabel: String? = null,
)
