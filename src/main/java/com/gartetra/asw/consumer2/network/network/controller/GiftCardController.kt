/*
 * Checks a gift card's balance for a user, "current" by default, through callNetwork, so failures
 * come back inside the ResponseApi.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.GiftCardService

/** Gift cards outside a cart. */
class GiftCardController(private val service: GiftCardService) {

    suspend fun checkBalance(cardNumber: String, userId: String = "current") = callNetwork { service.checkBalance(userId, cardNumber) }
}
