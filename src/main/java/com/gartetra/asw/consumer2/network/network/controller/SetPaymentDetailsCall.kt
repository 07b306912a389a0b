/*
 * A suspending CartController extension that sets a cart's stored payment details by ID through
 * the service and returns its payload.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

suspend fun CartController.setPaymentDetailsCall(
    userId: String,
    cartId: String,
    paymentDetailsId: String
): ApiPayload<Unit> {
    return service.setPaymentDetails(userId, cartId, paymentDetailsId)
}
