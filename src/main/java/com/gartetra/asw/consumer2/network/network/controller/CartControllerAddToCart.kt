/*
 * Adds one order entry to a user's cart, gated on the result of an earlier cart fetch that the
 * caller passes in. If that result is null or successful, the service call goes ahead; if it
 * failed, its error is returned as this call's response without contacting the service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.cart.CartModification
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.network.ResponseApi

suspend fun CartController.addToCart(
    cartResponse: ResponseApi<Cart?, Response<Cart?>?>?,
    userId: String,
    cartId: String,
    entry: OrderEntry
): Response<CartModification> {
    return when {
        // A null cart response does not count as a failure, so the entry is still sent to the
        // service.
        cartResponse == null -> {
            service.addToCart(userId, cartId, entry)
        }

        // Only reached when cartResponse is non-null, so isSuccessful can be read without a null
        // check.
        cartResponse.isSuccessful -> {
            service.addToCart(userId, cartId, entry)
        }

        // A failed cart response is passed on as an error response
        else -> Response.error(
            cartResponse.rawErrorBody,
            cartResponse.response?.raw()
        )
    }
}
