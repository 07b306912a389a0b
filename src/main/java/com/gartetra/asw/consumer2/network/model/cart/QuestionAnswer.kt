package com.gartetra.asw.consumer2.network.model.cart

/** API model, read from JSON with Gson. */
data class QuestionAnswer(
    val questions: List<QuestionEntry>? = null,
)
