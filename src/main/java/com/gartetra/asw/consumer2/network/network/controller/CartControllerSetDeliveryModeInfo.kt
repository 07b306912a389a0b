/*
 * Suspending extension that forwards the delivery mode code with an AdditionalDeliveryInfo already
 * built by the caller to the service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.cart.AdditionalDeliveryInfo

/**
 * This overload is chosen over the slot form because its fourth argument is an
 * AdditionalDeliveryInfo.
 */
suspend fun CartController.setDeliveryMode(
    userId: String,
    cartId: String,
    deliveryModeCode: String,
    additionalDeliveryInfo: AdditionalDeliveryInfo
) = service.setDeliveryMode(userId, cartId, deliveryModeCode, additionalDeliveryInfo)
