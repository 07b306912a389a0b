/*
 * Gets a cart through the service's getCart with a new guid, forwarding the nullable stock and
 * offer flags as given; fields here is a plain String.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.cart.Cart

suspend fun CartController.createOrFetchCartRequest(userId: String, newGuid: String, stocks: Boolean?, updateMiraklOffers: Boolean?, fields: String): ApiPayload<Cart> {
    return service.getCart(userId, newGuid, stocks, updateMiraklOffers, fields)
}
