/*
 * Adds several order entries to a user's cart in one service call, gated on an earlier cart fetch
 * result passed in by the caller. The service is called if that result is null or successful; if
 * it failed, the failed fetch's error body and raw response are returned as this call's error
 * response and nothing is sent.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.order.CartModifications
import com.gartetra.asw.consumer2.network.model.order.OrderEntries
import com.gartetra.asw.consumer2.network.network.ResponseApi

suspend fun CartController.addToCartMulti(
    cartResponse: ResponseApi<Cart?, Response<Cart?>?>?,
    userId: String,
    cartId: String,
    entry: OrderEntries
): Response<CartModifications> {
    return when {
        // A null cart response does not stop the add, so all entries are sent in a single call.
        cartResponse == null -> {
            // The entries go in by the named parameter orderEntriesModification, and the service
            // answers with one response covering all of them.
            service.addToCartMulti(
                userId,
                cartId,
                orderEntriesModification = entry
            )
        }

        cartResponse.isSuccessful -> {
            service.addToCartMulti(
                userId,
                cartId,
                orderEntriesModification = entry
            )
        }

        // A failed cart response is passed on as an error response
        else -> Response.error(
            cartResponse.rawErrorBody,
            cartResponse.response?.raw()
        )
    }
}
