package com.gartetra.asw.consumer2.network.model.page

/** API model, read from JSON with Gson. */
data class PageAdapted(
    val uid: String? = null,
    val name: String? = null,
    val title: String? = null,
    val template: String? = null,
    val components: List<Component>? = null,
)
