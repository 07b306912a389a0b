/*
 * Declares two Retrofit POST calls that share the VerificationRequest body type and the
 * VerificationResponse result, sent to the phonenumber and validation paths respectively. Callers
 * read success from the returned Response.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import com.gartetra.asw.consumer2.network.model.phoneVerification.VerificationRequest
import com.gartetra.asw.consumer2.network.model.phoneVerification.VerificationResponse

interface PhoneVerificationService {

    @POST("phone-verification/phonenumber")
    suspend fun phoneVerification(@Body fieldsBody: VerificationRequest): Response<VerificationResponse>

    @POST("phone-verification/validation")
    suspend fun phoneValidation(@Body fieldsBody: VerificationRequest): Response<VerificationResponse>
}
