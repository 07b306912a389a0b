/*
 * Suspending CartController extension that passes the user, the cart and the requested fields
 * unchanged to the service's placeOrder, returning its result.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.placeOrder(
    userId: String,
    cartId: String,
    fields: FieldsRequested
) = service.placeOrder(userId, cartId, fields)
