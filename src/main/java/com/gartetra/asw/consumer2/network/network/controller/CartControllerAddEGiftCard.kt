package com.gartetra.asw.consumer2.network.network.controller

import Il.y_2
import com.gartetra.asw.consumer2.network.model.order.AddEGiftCardResponse

/**
 * Forwards the field map to the service unchanged. No entries are checked or dropped here.
 */
suspend fun CartController.addEGiftCard(
    userId: String,
    cartId: String,
    fields: Map<String, Any?>,
): y_2<AddEGiftCardResponse> = service.addEGiftCard(userId, cartId, fields)
