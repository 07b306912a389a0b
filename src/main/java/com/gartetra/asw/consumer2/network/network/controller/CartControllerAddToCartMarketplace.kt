package com.gartetra.asw.consumer2.network.network.controller

import Il.y_2
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.cart.CartModification
import com.gartetra.asw.consumer2.network.model.offer.MarketplaceBuyBoxOffer
import com.gartetra.asw.consumer2.network.network.ResponseApi

suspend fun CartController.addToCart(
    cartResponse: ResponseApi<Cart?, y_2<Cart?>?>?,
    userId: String,
    cartId: String,
    entry: MarketplaceBuyBoxOffer
): y_2<CartModification> {
    // Same rule as the OrderEntry overload. A missing cart response still adds the offer, and only
    // a present but failed response skips the service call.
    return when {
        cartResponse == null -> {
            service.addToCart(userId, cartId, entry)
        }

        cartResponse.isSuccessful -> {
            service.addToCart(userId, cartId, entry)
        }

        // A failed cart response is passed on as an error response
        else -> y_2.d(
            cartResponse.rawErrorBody,
            cartResponse.response?.i()
        )
    }
}
