/*
 * Suspending extension that forwards the address id, country ISO code and currency to the service
 * in this order.
 */
package com.gartetra.asw.consumer2.network.network.controller

suspend fun CartController.setDeliveryAddress(
    userId: String,
    cartId: String,
    addressId: String,
    countryIso: String,
    currency: String
) = service.setDeliveryAddress(userId, cartId, addressId, countryIso, currency)
