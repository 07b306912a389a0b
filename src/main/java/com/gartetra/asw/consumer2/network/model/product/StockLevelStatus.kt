package com.gartetra.asw.consumer2.network.model.product

import com.google.gson.annotations.SerializedName

/** The API's stock level status; the constant names are those the callers compare against. */
enum class StockLevelStatus {
    @SerializedName("inStock") IN_STOCK,
    @SerializedName("lowStock") LOWSTOCK,
    @SerializedName("outOfStock") OUTOFSTOCK
}
