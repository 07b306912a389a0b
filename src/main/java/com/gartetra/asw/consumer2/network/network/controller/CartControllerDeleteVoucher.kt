/*
 * Suspends while service removes one voucher from the cart, and returns service's result.
 */
package com.gartetra.asw.consumer2.network.network.controller

suspend fun CartController.deleteVoucher(
    userId: String,
    cartId: String,
    voucherId: String,
) = service.deleteVoucher(
    userId,cartId,voucherId
)
