package com.gartetra.asw.consumer2.network.model.user

/** API model, read from JSON with Gson. */
data class Child(
    val id: String? = null,
    val firstName: String? = null,
    val dateOfBirth: String? = null,
    val gender: Gender? = null,
)
