package com.gartetra.asw.consumer2.network.model.consent

/** API model, read from JSON with Gson: the heading of a consent group (its name and HTML description). */
data class ConsentTemplateGroup(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
)
