/*
 * Forwards a voucher id for a user's cart to the service and returns its result.
 */
package com.gartetra.asw.consumer2.network.network.controller

suspend fun CartController.addVoucher(
    userId: String,
    cartId: String,
    voucherId: String,
) = service.addVoucher(userId, cartId, voucherId)
