/*
 * Forwards a paged pickup-store lookup for a cart to service, keeping every argument in the same
 * order, and returns its result.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.services.FieldsRequested

/**
 * Nullable paging, location, query, sort and availability values are passed on as given, without
 * defaults.
 */
suspend fun CartController.getClickAndCollectPickupStores(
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
) = service.getClickAndCollectPickupStores(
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
