/*
 * Suspending CartController extension that merges carts through service.createCart. It picks which
 * cart guid to send before calling the service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.mergeCart(userId: String, oldCartId: String, toMergeCartGuid: String?, cartId: String, fields: FieldsRequested): ApiPayload<Cart> {
    // A null, empty or whitespace-only toMergeCartGuid falls back to cartId, so a guid is always
    // sent. For example, toMergeCartGuid = " " gives guid = cartId.
    val guid = if (toMergeCartGuid.isNullOrBlank()) cartId else toMergeCartGuid
    return service.createCart(userId, oldCartId, guid, fields)
}
