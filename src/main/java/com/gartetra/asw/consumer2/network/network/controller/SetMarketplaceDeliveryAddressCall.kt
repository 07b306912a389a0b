/*
 * A suspending CartController extension that forwards a nullable marketplace delivery address for
 * a cart to the service; a null address is passed on without any check here.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.address.Address

suspend fun CartController.setMarketplaceDeliveryAddressCall(
    userId: String,
    cartId: String,
    address: Address?
): ApiPayload<Unit> {
    return service.setMarketplaceAddressDelivery(userId, cartId, address)
}
