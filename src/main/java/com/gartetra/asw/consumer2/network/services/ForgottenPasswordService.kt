/*
 * Posts a map body to the forgotten-password token endpoint, and only the response status reports
 * the outcome.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface ForgottenPasswordService {

    @POST("forgottenpasswordtokens")
    suspend fun forgotPasswordTokens(@Body fields: Map<String, Any>): Response<Unit>
}
