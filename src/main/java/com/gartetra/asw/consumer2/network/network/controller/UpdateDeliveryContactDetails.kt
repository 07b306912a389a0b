/*
 * Adds a suspend CartController extension passing user, cart, contact data and requested fields
 * unchanged to its service, returning that call's Address response.
 */
package com.gartetra.asw.consumer2.network.network.controller

import retrofit2.Response
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.services.FieldsRequested

public suspend fun CartController.updateDeliveryContactDetails(
    userId: String, cartId: String, data: Map<String, Any>, fields: FieldsRequested
): Response<Address>? =
   service.updateDeliveryContactDetails(userId, cartId, data,fields)
