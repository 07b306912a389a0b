package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.order.OrderEntry

/** Removes a single cart entry, identified by its entry number, through the controller's service. */
internal class DeleteEntry2(
    private val controller: CartController,
    private val userId: String,
    private val cartId: String,
    private val entry: OrderEntry
) {
 /**
  * Only entry.entryNumber reaches the service; the rest of the OrderEntry plays no part in the
  * request.
  */
 internal suspend fun invoke(): ApiPayload<Unit>
          = controller.service
     .deleteEntry(userId, cartId, entry.entryNumber)
}
