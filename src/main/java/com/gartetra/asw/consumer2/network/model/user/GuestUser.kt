package com.gartetra.asw.consumer2.network.model.user

/** API model, read from JSON with Gson. */
data class GuestUser(
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
)
