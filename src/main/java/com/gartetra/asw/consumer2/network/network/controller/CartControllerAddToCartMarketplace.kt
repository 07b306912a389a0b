/*
 * Adds a marketplace buy-box offer to a user's cart, gated on an earlier cart fetch result passed
 * in by the caller. The service is called if that result is null or successful; if it failed, its
 * error body and raw response become this call's error response and the service is never called.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.cart.CartModification
import com.gartetra.asw.consumer2.network.model.offer.MarketplaceBuyBoxOffer
import com.gartetra.asw.consumer2.network.network.ResponseApi

suspend fun CartController.addToCart(
    cartResponse: ResponseApi<Cart?, Response<Cart?>?>?,
    userId: String,
    cartId: String,
    entry: MarketplaceBuyBoxOffer
): Response<CartModification> {
    return when {
        // A null cart response does not block the add, so the offer goes straight to the service.
        cartResponse == null -> {
            service.addToCart(userId, cartId, entry)
        }

        // Only reached for a non-null cart response, so its success flag decides whether the offer
        // is sent.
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
