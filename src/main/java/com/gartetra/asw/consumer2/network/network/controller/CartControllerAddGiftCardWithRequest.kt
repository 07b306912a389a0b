/*
 * Adds a gift card to a user's cart from a ready-made request object. It hands that object and the
 * requested fields straight to the service, so unlike the number-only overload, it builds no body.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import com.gartetra.asw.consumer2.network.model.order.GiftCardTransaction
import com.gartetra.asw.consumer2.network.model.order.PayWithGiftCardRequest
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.addGiftCard(
    userId: String,
    cartId: String,
    giftCard: PayWithGiftCardRequest,
    fields: FieldsRequested
): Response<GiftCardTransaction> = service.addGiftCard(userId, cartId, giftCard, fields)
