package com.gartetra.asw.consumer2.network.model.cart

/** API model, read from JSON with Gson. */
data class AdditionalDeliveryInfo(
    val deliverySlot: String? = null,
    val storeId: String? = null,
    val instructions: String? = null,
)
