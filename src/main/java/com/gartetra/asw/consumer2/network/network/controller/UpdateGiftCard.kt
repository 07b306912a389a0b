/*
 * Sends a gift card transaction for one card number in a user's cart through CartController's
 * service, expecting a Unit response body.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import com.gartetra.asw.consumer2.network.model.order.GiftCardTransaction

public suspend fun CartController.updateGiftCard(
    userId: String, cartId: String, cardNumber : String, giftCard: GiftCardTransaction
): Response<Unit>? =
   service.updateGiftCard(userId, cartId,cardNumber, giftCard)
