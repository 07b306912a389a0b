/*
 * A suspending CartController extension that sets one shop's marketplace shipping option on a cart
 * and returns the service's Cart payload.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.setMarketplaceSelectedDeliveryModesCall(
    userId: String,
    cartId: String,
    fields: FieldsRequested,
    selectedShippingOptionCode: String,
    leadTimeToShip: Int,
    shopId: String
): ApiPayload<Cart> {
    // The arguments pass through in their declared order, with no check on the lead time.
    return service.setMarketplaceSelectedDeliveryModes(
        userId,
        cartId,
        fields,
        selectedShippingOptionCode,
        leadTimeToShip,
        shopId
    )
}
