package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

/** Removes the pay-with-points option of a cart through the controller's service. */
internal class DeletePayWithPoints2(
    private val controller: CartController,
    private val userId: String,
    private val cartId: String
) {
 /**
  * Returns the service payload as is; nothing here checks that points were applied.
  */
 internal suspend fun invoke(): ApiPayload<Unit>
           = controller.service
       .deletePayWithPoints(userId, cartId)
}
