/*
 * Suspending extension that gives the card number to the service's removeGiftCardBody and returns
 * its result.
 */
package com.gartetra.asw.consumer2.network.network.controller

suspend fun CartController.removeGiftCardBody(
    userId: String,
    cartId: String,
    cardNumber: String
) = service.removeGiftCardBody(userId, cartId, cardNumber)
