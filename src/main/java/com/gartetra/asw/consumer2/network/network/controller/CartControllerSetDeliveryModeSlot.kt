/*
 * Suspending extension that takes a plain slot string and wraps it in a DeliveryModeSlotRequest
 * before calling the service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryModeSlotRequest

/**
 * Callers pass a bare slot string, and a new request object is built on each call.
 */
suspend fun CartController.setDeliveryMode(
    userId: String,
    cartId: String,
    deliveryModeCode: String,
    deliverySlot: String
) = service.setDeliveryMode(
    userId,
    cartId,
    deliveryModeCode,
    DeliveryModeSlotRequest(deliverySlot)
)
