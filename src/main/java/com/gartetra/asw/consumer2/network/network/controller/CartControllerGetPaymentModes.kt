/*
 * Suspending CartController extension that fetches a cart's available payment modes. It passes the
 * ids and requested fields straight to service.getPaymentModes.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.order.payment.PaymentModeList
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.getPaymentModes(
    userId: String,
    cartId: String,
    fields: FieldsRequested
): ApiPayload<PaymentModeList> {
    return service.getPaymentModes(userId, cartId, fields)
}
