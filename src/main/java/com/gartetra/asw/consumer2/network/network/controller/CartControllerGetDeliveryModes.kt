/*
 * Forwards a cart's delivery-mode lookup to service, passing FieldsRequested before the country
 * code, as service's signature expects.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.getDeliveryModes(
    userId: String,
    cartId: String,
    fields: FieldsRequested,
    countryIso: String
)= service.getDeliveryModes(userId,cartId,fields,countryIso)
