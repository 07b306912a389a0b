/*
 * Declares Retrofit endpoints for reading, changing and removing a user's stored payment details,
 * all rooted at users/{userId}/paymentdetails. Every call suspends and hands back the Response
 * unchanged. HTTP errors therefore arrive as unsuccessful responses, not as exceptions, and
 * callers read body() only after checking isSuccessful.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import com.gartetra.asw.consumer2.network.model.order.PaymentsDetailsResponse
import com.gartetra.asw.consumer2.network.model.order.PaymentsInfosIframe
import com.gartetra.asw.consumer2.network.model.order.payment.PaymentDetails

interface PaymentDetailsService {
    @DELETE("users/{userId}/paymentdetails/{paymentDetailsId}")
    suspend fun deletePaymentDetails(
        @Path("userId") userId: String,
        @Path("paymentDetailsId") paymentDetailsId: String
    ): Response<Unit>

    @GET("users/{userId}/paymentdetails/{paymentDetailsId}")
    suspend fun getPaymentDetails(
        @Path("userId") userId: String,
        @Path("paymentDetailsId") paymentDetailsId: String
    ): Response<PaymentsDetailsResponse.Payment>

    /**
     * A null saved drops the saved filter from the URL entirely, while true or false are sent
     * literally.
     */
    @GET("users/{userId}/paymentdetails")
    suspend fun getPaymentDetailsList(
        @Path("userId") userId: String,
        @Query("saved") saved: Boolean?
    ): Response<PaymentsDetailsResponse>

    /**
     * Only the user id is sent, with no query or body. The reply is read as PaymentsInfosIframe.
     */
    @GET("users/{userId}/paymentdetails/getPaymentInfosIframeURL")
    suspend fun getPaymentInfosIframeUrl(@Path("userId") userId: String): Response<PaymentsInfosIframe>

    /**
     * PATCH carries the PaymentDetails object as the request body through the configured
     * converter. Response<Unit> discards whatever body comes back.
     */
    @PATCH("users/{userId}/paymentdetails/{paymentDetailsId}")
    suspend fun patchPaymentDetails(
        @Path("userId") userId: String,
        @Path("paymentDetailsId") paymentDetailsId: String,
        @Body paymentDetails: PaymentDetails
    ): Response<Unit>

    /**
     * Sends no request body, so the two path ids are the only input. Response<Unit> ignores any
     * reply body.
     */
    @PUT("users/{userId}/paymentdetails/{paymentDetailsId}")
    suspend fun updatePaymentDetails(
        @Path("userId") userId: String,
        @Path("paymentDetailsId") paymentDetailsId: String
    ): Response<Unit>



}
