/*
 * Forwards user and cart ids to service to get marketplace offer validation messages, returning
 * its result.
 */
package com.gartetra.asw.consumer2.network.network.controller

suspend fun CartController.getOffersValidationMessageMarketplace(
    userId: String,
    cartId: String
)= service.getOffersValidationMessageMarketplace(
    userId,
    cartId
)
