package com.gartetra.asw.consumer2.network.model.store

/** API model, read from JSON with Gson. */
data class StoreStockList(
    val stores: List<StoreStock>? = null,
)
