/*
 * Suspends while service deletes the cart's payment mode, returning service's result unchanged.
 */
package com.gartetra.asw.consumer2.network.network.controller

suspend fun CartController.deletePaymentMode(
    userId: String,
    cartId: String,
) = service.deletePaymentMode(userId, cartId)
