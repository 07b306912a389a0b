/*
 * Adds a gift card to a user's cart when only the card number is known, wrapping the number in a
 * request body before calling the service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import com.gartetra.asw.consumer2.network.model.order.GiftCardTransaction
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.addGiftCard(
    userId: String,
    cartId: String,
    cardNumber: String,
    fields: FieldsRequested
): Response<GiftCardTransaction> {
    // The number is sent as a one-entry map under the giftCardNumber key, while the requested
    // fields are passed as a separate argument.
    val body = mapOf("giftCardNumber" to cardNumber)
    return service.addGiftCard(userId, cartId, body, fields)
}
