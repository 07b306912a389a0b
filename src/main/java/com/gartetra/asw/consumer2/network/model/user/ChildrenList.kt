package com.gartetra.asw.consumer2.network.model.user

/** API model, read from JSON with Gson. */
data class ChildrenList(
    val children: List<Child>? = null,
)
