/*
 * Suspending CartController extension that forwards the gift card number unchanged to the
 * service's removeGiftCard.
 */
package com.gartetra.asw.consumer2.network.network.controller

suspend fun CartController.removeGiftCard(
    userId: String,
    cartId: String,
    cardNumber: String
) = service.removeGiftCard(userId, cartId, cardNumber)
