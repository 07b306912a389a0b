/*
 * Suspending CartController extension that requests a payment form for a cart. It forwards the
 * user id, cart id and token request to the service without change.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import payment.PaymentForm
import com.gartetra.asw.consumer2.network.model.order.payment.PaymentTokenRequest

suspend fun CartController.getPaymentForm(
    userId: String,
    cartId: String,
    paymentTokenRequest: PaymentTokenRequest
): ApiPayload<PaymentForm> {
    // No validation or mapping is done here, so any failure is whatever the service's ApiPayload
    // reports.
    return service.getPaymentForm(userId, cartId, paymentTokenRequest)
}
