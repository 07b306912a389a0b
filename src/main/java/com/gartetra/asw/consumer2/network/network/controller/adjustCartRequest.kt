package com.gartetra.asw.consumer2.network.network.controller

import adjustment.CartAdjustment
import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.services.FieldsRequested

/**
 * Adjusts the cart. The cart code is used when present, otherwise the cart id.
 */
suspend fun CartController.adjustCartRequest(userId: String, cartCode: String?, cartId: String, fields: FieldsRequested, adjustmentType: String): ApiPayload<CartAdjustment> {
    // Only a null cartCode falls back to cartId; an empty cartCode is still sent as the id.
    val id = cartCode ?: cartId
    return service.adjustCart(userId, id, fields, adjustmentType)
}
