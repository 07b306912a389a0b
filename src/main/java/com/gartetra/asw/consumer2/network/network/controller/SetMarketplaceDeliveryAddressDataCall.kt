/*
 * A suspending CartController extension that sends marketplace delivery address data as a nullable
 * map, with the requested fields, to the map-taking setMarketplaceAddressDelivery overload.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.setMarketplaceDeliveryAddressDataCall(
    userId: String,
    cartId: String,
    data: Map<String, Any>?,
    fields: FieldsRequested
): ApiPayload<Unit> {
    return service.setMarketplaceAddressDelivery(userId, cartId, data, fields)
}
