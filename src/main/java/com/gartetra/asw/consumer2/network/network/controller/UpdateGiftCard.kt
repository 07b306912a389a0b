package com.gartetra.asw.consumer2.network.network.controller

import Il.y_2
import com.gartetra.asw.consumer2.network.model.order.GiftCardTransaction

/**
 * cardNumber is passed separately from giftCard, and nothing here checks that they agree.
 */
public suspend fun CartController.updateGiftCard(
    userId: String, cartId: String, cardNumber : String, giftCard: GiftCardTransaction
): y_2<Unit>? =
   service.updateGiftCard(userId, cartId,cardNumber, giftCard)
