/*
 * Overload of getDeliveryModes that takes fields as a plain String and forwards it unchanged to
 * service.
 */
package com.gartetra.asw.consumer2.network.network.controller

suspend fun CartController.getDeliveryModes(
    userId: String,
    cartId: String,
    fields: String,
    countryIso: String
)= service.getDeliveryModes(userId,cartId,fields,countryIso)
