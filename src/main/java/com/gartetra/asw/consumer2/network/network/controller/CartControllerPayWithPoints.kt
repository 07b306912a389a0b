/*
 * Suspending CartController extension passing the user, cart and points count straight to the
 * service.
 */
package com.gartetra.asw.consumer2.network.network.controller

suspend fun CartController.payWithPoints(
    userId: String,
    cartId: String,
    points: Int
) = service.payWithPoints(userId, cartId, points)
