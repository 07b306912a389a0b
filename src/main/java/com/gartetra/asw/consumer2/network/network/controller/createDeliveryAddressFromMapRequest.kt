/*
 * Creates a delivery address from a loose key-value map instead of an Address object, calling the
 * same service method name as the typed variant.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.createDeliveryAddressFromMapRequest(userId: String, cartId: String, data: Map<String, Any>, fields: FieldsRequested): ApiPayload<Address> {
    return service.createDeliveryAddress(userId, cartId, data, fields)
}
