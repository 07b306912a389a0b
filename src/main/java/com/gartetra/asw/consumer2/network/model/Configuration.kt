package com.gartetra.asw.consumer2.network.model

/** API model, read from JSON with Gson. */
data class Configuration(
    val key: String? = null,
    val value: String? = null,
)
