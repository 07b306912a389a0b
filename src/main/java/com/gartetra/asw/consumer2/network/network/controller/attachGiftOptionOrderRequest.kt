/*
 * Attaches gift options to the whole order rather than one entry, so it takes no entry number; all
 * other arguments go straight to the service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.cart.CartModification
import com.gartetra.asw.consumer2.network.model.order.ConfigurationInfos

suspend fun CartController.attachGiftOptionOrderRequest(giftOptions: ConfigurationInfos, userId: String, cartId: String, formStepId: String): ApiPayload<CartModification> {
    return service.attachGiftOptionOrder(giftOptions, userId, cartId, formStepId)
}
