package com.gartetra.asw.consumer2.network.model.user

/** API model, read from JSON with Gson: the user's family details (baby club). */
data class PersonalInformation(
    val dateOfBirth: String? = null,
    val children: Array<Child>? = null,
    val pregnant: Boolean? = null,
    val pregnancyDueDate: String? = null,
    val isTorteNiaAllowed: Boolean? = null,
)
