package com.gartetra.asw.consumer2.network.model.user

/** API model, read from JSON with Gson: the marketplace shop a user account belongs to. */
data class ShopInfo(
    val shopId: String? = null,
)
