package com.gartetra.asw.consumer2.network.model.order.delivery

/** API model, read from JSON with Gson. */
data class DeliveryModeSlotRequest(
    val deliverySlot: String? = null,
)
