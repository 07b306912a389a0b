/*
 * Updates several cart entries in one call by wrapping the list in a MultipleUpdateCartRequest
 * before passing it to CartController's service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import com.gartetra.asw.consumer2.network.model.cart.CartModification
import com.gartetra.asw.consumer2.network.model.order.MultipleUpdateCartRequest
import com.gartetra.asw.consumer2.network.model.order.OrderEntry

/**
 * An empty list is not checked and is wrapped and sent as is.
 */
public suspend fun CartController.updateMultipleEntries(
    userId: String, cartId: String, entries: List<OrderEntry>
): Response<CartModification>? =
   service.updateMultipleEntries(userId, cartId,MultipleUpdateCartRequest(entries))
