/*
 * A suspending CartController extension that sends a cart's payment mode code to the service and
 * returns the service's payload unchanged.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

suspend fun CartController.setPaymentModeCall(
    userId: String,
    cartId: String,
    paymentModeCode: String
): ApiPayload<Unit> {
    return service.setPaymentMode(userId, cartId, paymentModeCode)
}
