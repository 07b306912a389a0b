package com.gartetra.asw.consumer2.network.model.user

/** API model, read from JSON with Gson. */
data class Principal(
    val uid: String? = null,
    val name: String? = null,
    val loyalty: Boolean? = null,
    val newsletterSubscriber: Boolean? = null,
)
