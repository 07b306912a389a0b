package com.gartetra.asw.consumer2.network.model.engraving

/** API model, read from JSON with Gson. */
data class EngravingConfiguration(
    val enabled: Boolean? = null,
    val maxCharacters: Int? = null,
    val fonts: List<String>? = null,
)
