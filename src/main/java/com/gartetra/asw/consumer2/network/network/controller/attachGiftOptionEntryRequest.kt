/*
 * Attaches gift options to one cart entry by passing the options, user, cart, form step and entry
 * number straight to the controller's service, returning its payload unchanged.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.cart.CartModification
import com.gartetra.asw.consumer2.network.model.order.ConfigurationInfos

suspend fun CartController.attachGiftOptionEntryRequest(giftOptions: ConfigurationInfos, userId: String, cartId: String, formStepId: String, entryNumber: Int): ApiPayload<CartModification> {
    return service.attachGiftOptionEntry(giftOptions, userId, cartId, formStepId, entryNumber)
}
