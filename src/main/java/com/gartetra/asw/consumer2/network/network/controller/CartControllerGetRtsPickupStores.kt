/*
 * Suspending CartController extension that lists stores for a cart and returns a
 * StoreStockFinderCart payload. Compared with getPickupStores, it adds an optional pickupAvailable
 * filter.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.store.StoreStockFinderCart
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.getRtsPickupStores(
    userId: String,
    cartId: String,
    countryIso: String,
    currentPage: Int?,
    pageSize: Int?,
    latitude: Double?,
    longitude: Double?,
    query: String?,
    sort: String?,
    pickupAvailable: Boolean?,
    fields: FieldsRequested
): ApiPayload<StoreStockFinderCart> {
    // All eleven arguments, nulls included, are forwarded positionally. pickupAvailable sits just
    // before fields, so the order must match service.getRtsPickupStores.
    return service.getRtsPickupStores(
        userId,
        cartId,
        countryIso,
        currentPage,
        pageSize,
        latitude,
        longitude,
        query,
        sort,
        pickupAvailable,
        fields
    )
}
