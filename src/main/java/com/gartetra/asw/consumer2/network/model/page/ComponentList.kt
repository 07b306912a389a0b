package com.gartetra.asw.consumer2.network.model.page

/** API model, read from JSON with Gson. */
data class ComponentList(
    val component: List<Component>? = null,
)
