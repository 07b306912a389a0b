/*
 * Suspending CartController extension that passes the user and cart ids to
 * service.getPayWithPoints and returns the pay-with-points payment-mode payload as received.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.order.payment.PayWithPointsPaymentMode

suspend fun CartController.getPayWithPoints(userId: String, cartId: String): ApiPayload<PayWithPointsPaymentMode> {
    return service.getPayWithPoints(userId, cartId)
}
