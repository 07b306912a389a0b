/*
 * Forwards a request for the cart's delivery mode, with the requested fields, to service.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.getDeliveryMode(
    userId: String,
    cartId: String,
    fields: FieldsRequested,
) = service.getDeliveryMode(userId, cartId, fields)
