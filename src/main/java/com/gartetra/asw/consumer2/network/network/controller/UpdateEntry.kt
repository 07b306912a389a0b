/*
 * Forwards one order entry update from CartController to its service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import com.gartetra.asw.consumer2.network.model.cart.CartModification
import com.gartetra.asw.consumer2.network.model.order.OrderEntry

/**
 * The entry's own entryNumber is passed separately alongside the whole entry.
 */
public suspend fun CartController.updateEntry(
    userId: String, cartId: String, entry: OrderEntry
): Response<CartModification>? =
   service.updateEntry(userId, cartId,entry.entryNumber,entry)
