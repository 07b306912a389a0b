/*
 * Creates a delivery address for the cart from a typed Address, passing the fields selector
 * through and returning the service's Address payload as is.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.createDeliveryAddressRequest(userId: String, cartId: String, address: Address, fields: FieldsRequested): ApiPayload<Address> {
    return service.createDeliveryAddress(userId, cartId, address, fields)
}
