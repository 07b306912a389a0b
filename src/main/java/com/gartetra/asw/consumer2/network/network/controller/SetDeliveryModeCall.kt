/*
 * Adds a suspending CartController extension that hands a cart's delivery mode choice to the
 * controller's service and returns its payload.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

suspend fun CartController.setDeliveryModeCall(
    userId: String,
    cartId: String,
    deliveryModeCode: String,
    storeId: String,
    extraDictionary: Map<String, Any>
): ApiPayload<Unit> {
    return service.setDeliveryMode(
        userId, cartId, deliveryModeCode, storeId, extraDictionary
    )
}
