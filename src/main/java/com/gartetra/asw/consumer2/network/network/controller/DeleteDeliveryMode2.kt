package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

/** Removes the delivery mode of a cart through the controller's service. */
internal class DeleteDeliveryMode2(
    private val controller: CartController,
    private val userId: String,
    private val cartId: String
) {
 /**
  * Returns the service payload as is; nothing here checks that a delivery mode is set.
  */
 internal suspend fun invoke(): ApiPayload<Unit>
        = controller.service
            .deleteDeliveryMode(userId, cartId)
}
