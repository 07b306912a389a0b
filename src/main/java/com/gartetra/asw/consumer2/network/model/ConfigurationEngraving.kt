package com.gartetra.asw.consumer2.network.model

/** API model, read from JSON with Gson. */
data class ConfigurationEngraving(
    val enabled: Boolean? = null,
    val maxCharacters: Int? = null,
)
