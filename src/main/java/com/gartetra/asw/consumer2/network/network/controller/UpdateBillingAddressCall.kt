/*
 * A suspending CartController extension that sends billing address fields as a string-keyed map to
 * the service and returns its payload.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

suspend fun CartController.updateBillingAddressCall(
    userId: String,
    cartId: String,
    data: Map<String, Any>
): ApiPayload<Unit> {
    return service.updateBillingAddress(userId, cartId, data)
}
