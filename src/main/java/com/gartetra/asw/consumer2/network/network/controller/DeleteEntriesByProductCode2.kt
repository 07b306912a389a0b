package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

/** Removes the cart entries of the given product codes through the controller's service. */
internal class DeleteEntriesByProductCode2(
    private val controller: CartController,
    private val userId: String,
    private val cartId: String,
    private val productCodes: List<String>
) {
 /**
  * The list goes to the service as given; empty or duplicate codes are not filtered here.
  */
 internal suspend fun invoke(): ApiPayload<Unit>
           = controller.service
       .deleteEntriesByProductCode(userId, cartId, productCodes)
}
