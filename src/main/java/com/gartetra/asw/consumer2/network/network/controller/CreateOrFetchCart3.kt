/*
 * Captures one cart lookup's arguments and hands them, in the same order, to the service's getCart
 * when invoke runs, with no state or checks of its own.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.services.FieldsRequested

/** Fetches the user's cart for the given guid through the controller's service. */
internal class CreateOrFetchCart3(
    private val controller: CartController,
    private val userId: String,
    private val newGuid: String,
    private val stocks: Boolean?,
    private val fields: FieldsRequested
) {
 /**
  * Being suspend, this must be called from a coroutine; a null stocks is passed on as is.
  */
 internal suspend fun invoke(): ApiPayload<Cart>
        = controller.service
            .getCart(userId, newGuid, stocks, fields)
}
