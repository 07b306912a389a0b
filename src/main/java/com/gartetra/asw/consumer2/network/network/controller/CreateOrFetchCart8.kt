package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.cart.Cart

/** Fetches the user's cart, optionally refreshing Mirakl offers, with fields given as a string. */
internal class CreateOrFetchCart8(
    private val controller: CartController,
    private val userId: String,
    private val newGuid: String,
    private val stocks: Boolean?,
    private val updateMiraklOffers: Boolean?,
    private val fields: String
) {
 /**
  * Calls the getCart overload that takes updateMiraklOffers and a plain fields string; either flag
  * may be null and passes through unchanged.
  */
 internal suspend fun invoke(): ApiPayload<Cart>
       = controller.service
   .getCart(userId, newGuid, stocks, updateMiraklOffers, fields)
}
