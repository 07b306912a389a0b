/*
 * Suspending CartController extension that fetches a cart's saved payment details. It forwards the
 * user id, cart id and requested fields to the service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.order.PaymentsDetailsResponse
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.getSavedPayments(
    userId: String,
    cartId: String,
    fields: FieldsRequested
): ApiPayload<PaymentsDetailsResponse> {
    // Saved payments come from the service's getPaymentSubscriptions call, not a getSavedPayments
    // call.
    return service.getPaymentSubscriptions(userId, cartId, fields)
}
