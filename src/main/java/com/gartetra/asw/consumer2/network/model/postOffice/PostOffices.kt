package com.gartetra.asw.consumer2.network.model.postOffice

import com.gartetra.asw.consumer2.network.model.store.StoreStock

/** API model, read from JSON with Gson. */
data class PostOffices(
    val postOffices: List<StoreStock>? = null,
)
