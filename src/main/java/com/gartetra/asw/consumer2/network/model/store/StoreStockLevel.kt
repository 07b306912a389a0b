package com.gartetra.asw.consumer2.network.model.store

import com.gartetra.asw.consumer2.network.model.product.StockLevelStatus

/** API model, read from JSON with Gson. */
data class StoreStockLevel(
    val stockLevel: Int? = null,
    val stockLevelStatus: StockLevelStatus? = null,
)
