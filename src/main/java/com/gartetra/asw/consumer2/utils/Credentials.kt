package com.gartetra.asw.consumer2.utils

/** The signed-in user's login, kept to fetch a new user token. */
data class Credentials(
    val username: String?,
    val password: String?,
)
