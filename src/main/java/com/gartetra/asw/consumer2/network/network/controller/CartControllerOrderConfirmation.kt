/*
 * Suspending CartController extension that forwards the order-confirmation identifiers unchanged
 * to its service.
 */
package com.gartetra.asw.consumer2.network.network.controller

suspend fun CartController.orderConfirmation(
    userId: String,
    cartId: String,
    orderId: String
) = service.orderConfirmation(userId, cartId, orderId)
