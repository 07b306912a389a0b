package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

/** Removes the billing address of a cart through the controller's service. */
internal class DeleteBillingAddress2(
    private val controller: CartController,
    private val userId: String,
    private val cartId: String
) {
 /**
  * Returns the service payload as is; nothing here checks that a billing address exists.
  */
 internal suspend fun invoke(): ApiPayload<Unit>
            = controller.service
        .deleteBillingAddress(userId, cartId)
}
