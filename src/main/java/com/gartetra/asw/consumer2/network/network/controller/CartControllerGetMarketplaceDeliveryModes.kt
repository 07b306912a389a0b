/*
 * Forwards a cart's marketplace delivery-mode lookup, with requested fields, to service's
 * getMarketplaceDeliveryModels and returns its result.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.getMarketplaceDeliveryModes(
    userId: String,
    cartId: String,
    fields: FieldsRequested
)= service.getMarketplaceDeliveryModels(userId,cartId,fields)
