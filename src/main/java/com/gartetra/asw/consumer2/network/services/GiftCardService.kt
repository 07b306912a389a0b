/*
 * Asks for one gift card's balance by user id and card number, both URL-encoded into the path, and
 * answers with a GiftCard.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Path

import com.gartetra.asw.consumer2.network.model.order.GiftCard

interface GiftCardService {

    @GET("users/{userId}/giftcards/{cardNumber}/balance")
    suspend fun checkBalance(@Path("userId") userId: String, @Path("cardNumber") cardNumber: String): Response<GiftCard>
}
