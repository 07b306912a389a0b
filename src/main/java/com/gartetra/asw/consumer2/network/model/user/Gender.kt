package com.gartetra.asw.consumer2.network.model.user

/** API model, read from JSON with Gson. */
data class Gender(
    val code: String? = null,
    val name: String? = null,
)
