/*
 * A suspending CartController extension that passes a cart's post office address to the service
 * and returns the service's payload as is.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.address.Address

suspend fun CartController.setDeliveryPostOfficeAddressCall(
    userId: String,
    cartId: String,
    address: Address
): ApiPayload<Unit> {
    return service.setDeliveryPostOfficeAddress(userId, cartId, address)
}
