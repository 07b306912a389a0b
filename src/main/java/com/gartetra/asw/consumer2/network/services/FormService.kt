/*
 * Loads a form definition as a raw body and posts validation data to caller-supplied URLs, either
 * as a map body or as multipart parts.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface FormService {
    /**
     * Returns the unparsed ResponseBody, which the caller must read and close. format defaults to
     * json.
     */
    @GET("forms/{formId}")
    suspend fun getFormById(
        @Path("formId") formId: String,
        @Query("format") format: String = "json"
    ): Response<ResponseBody>

    @POST
    suspend fun validateStep(@Body fields: Map<String, @JvmSuppressWildcards Any?>, @Url url: String): Response<Unit>

    /**
     * Retrofit throws on a null part value, so drop null entries before calling.
     */
    @Multipart
    @POST
    suspend fun multipartValidate(
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody?>,
        @Url url: String
    ): Response<Unit>
}
