/*
 * Needs no cart id: forwards the user and requested fields to service to fetch the most recent
 * cart.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.services.FieldsRequested

suspend fun CartController.getMostRecentCart(
    userId: String,
    fields: FieldsRequested
) = service.getMostRecentCart(userId,fields)
