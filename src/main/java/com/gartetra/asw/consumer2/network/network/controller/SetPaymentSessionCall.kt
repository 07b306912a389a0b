/*
 * A suspending CartController extension that requests a Klarna payment session for a cart; cartId
 * comes before userId here, and that order is passed to the service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.payment.KlarnaPaymentSession

suspend fun CartController.setPaymentSessionCall(
    cartId: String,
    paymentMode: String,
    userId: String
): ApiPayload<KlarnaPaymentSession> {
    return service.setPaymentSession(cartId, paymentMode, userId)
}
