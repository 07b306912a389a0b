package com.gartetra.asw.consumer2.network.model.configuration

/** API model, read from JSON with Gson. */
data class ConfigurationValue(
    val key: String? = null,
    val value: String = "",
)
