package com.gartetra.asw.consumer2.network.model.cart

/** API model, read from JSON with Gson. */
data class CheckoutQuestionnaireSaveRequest(
    val entryNumbers: List<Int>? = null,
    val questionAnswer: QuestionAnswer? = null,
)
