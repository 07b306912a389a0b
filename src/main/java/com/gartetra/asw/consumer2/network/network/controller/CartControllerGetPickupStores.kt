/*
 * Suspending CartController extension that lists pickup stores with stock for a cart. It filters
 * by country and may also page, locate, query or sort.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.getPickupStores(
    userId: String,
    cartId: String,
    countryIso: String,
    currentPage: Int?,
    pageSize: Int?,
    latitude: Double?,
    longitude: Double?,
    query: String?,
    sort: String?,
    fields: FieldsRequested
): ApiPayload<StoreStock> {
    // Each nullable paging, coordinate, query and sort argument goes through as given, nulls
    // included, and no defaults are added. Positions must match service.getPickupStores.
    return service.getPickupStores(
        userId,
        cartId,
        countryIso,
        currentPage,
        pageSize,
        latitude,
        longitude,
        query,
        sort,
        fields
    )
}
