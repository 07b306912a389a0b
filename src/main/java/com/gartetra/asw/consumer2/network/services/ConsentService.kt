/*
 * Consent calls for one user. Templates and grouped templates are read with a fields level, and a
 * single consent is withdrawn by code with DELETE. Updates POST a ConsentTemplatesWrapper and get
 * the same wrapper type back.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplateGroupList
import com.gartetra.asw.consumer2.network.model.consent.ConsentTemplatesWrapper

interface ConsentService {

    @GET("users/{userId}/consenttemplates")
    suspend fun getConsentTemplates(@Path("userId") userId: String, @Query("fields") fields: FieldsRequested): Response<ConsentTemplatesWrapper>

    @GET("users/{userId}/consentgroups")
    suspend fun getConsentGroups(@Path("userId") userId: String, @Query("fields") fields: FieldsRequested): Response<ConsentTemplateGroupList>

    /**
     * Returns no body, so success is known only from the response status.
     */
    @DELETE("users/{userId}/consents/{consentCode}")
    suspend fun withdrawCustomerConsent(@Path("userId") userId: String, @Path("consentCode") consentCode: String): Response<Unit>

    @POST("users/{userId}/consents")
    suspend fun updateCustomerConsents(@Path("userId") userId: String, @Body consents: ConsentTemplatesWrapper): Response<ConsentTemplatesWrapper>

}
