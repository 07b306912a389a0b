package com.gartetra.asw.consumer2.network.model.order

/** API model, read from JSON with Gson. */
data class Package(
    val trackingId: String? = null,
    val trackingUrl: String? = null,
    val carrier: String? = null,
)
