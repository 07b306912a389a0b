/*
 * Suspending CartController extension that forwards user and cart ids to service.getVouchers and
 * returns the voucher-list payload unchanged.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.voucher.VoucherList

suspend fun CartController.getVouchers(userId: String, cartId: String): ApiPayload<VoucherList> {
    return service.getVouchers(userId, cartId)
}
