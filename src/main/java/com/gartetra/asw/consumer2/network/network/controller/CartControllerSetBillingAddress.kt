/*
 * Suspending CartController extension that forwards the chosen address id unchanged to the
 * service's setBillingAddress.
 */
package com.gartetra.asw.consumer2.network.network.controller

suspend fun CartController.setBillingAddress(
    userId: String,
    cartId: String,
    addressId: String
) = service.setBillingAddress(userId, cartId, addressId)
