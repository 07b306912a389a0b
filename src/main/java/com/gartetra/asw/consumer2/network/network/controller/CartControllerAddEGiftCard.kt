/*
 * Forwards an e-gift card request and its field map for a user's cart to the service and returns
 * the service's Retrofit response unchanged.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import com.gartetra.asw.consumer2.network.model.order.AddEGiftCardResponse

suspend fun CartController.addEGiftCard(
    userId: String,
    cartId: String,
    fields: Map<String, Any?>,
): Response<AddEGiftCardResponse> = service.addEGiftCard(userId, cartId, fields)
