package com.gartetra.asw.consumer2.network.model.cart

/** API model, read from JSON with Gson. */
data class QuestionEntry(
    val key: String? = null,
    val value: String? = null,
)
