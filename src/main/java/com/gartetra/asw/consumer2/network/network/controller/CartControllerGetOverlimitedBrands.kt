/*
 * Suspending CartController extension that fetches the overlimited brands for a user's cart. It
 * passes the user id, cart id and requested fields to service.getOverlimitedBrands and returns its
 * payload unchanged.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.product.OverlimitedBrand
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.getOverlimitedBrands(
    userId: String,
    cartId: String,
    fields: FieldsRequested
): ApiPayload<List<OverlimitedBrand>> {
    return service.getOverlimitedBrands(userId, cartId, fields)
}
