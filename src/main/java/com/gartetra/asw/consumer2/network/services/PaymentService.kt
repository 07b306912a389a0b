/*
 * Declares one Retrofit POST that opens a payment session for a user's cart and payment mode,
 * returning the session as KlarnaPaymentSession inside the raw Response.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path
import com.gartetra.asw.consumer2.network.model.payment.KlarnaPaymentSession

interface PaymentService {

    @POST("users/{userId}/carts/{cartId}/payment/{paymentMode}/session")
    suspend fun setPaymentSession(
        @Path("cartId") cartId: String,
        @Path("paymentMode") paymentMode: String,
        @Path("userId") userId: String
    ): Response<KlarnaPaymentSession>
}
