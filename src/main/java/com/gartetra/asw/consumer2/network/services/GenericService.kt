package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Url

import okhttp3.ResponseBody

/** Requests to a path that comes from a form or a setting rather than from the app. */
@JvmSuppressWildcards
interface GenericService {

    @GET
    suspend fun genericGet(@Url url: String, @HeaderMap headers: Map<String, String>): Response<ResponseBody>

    @POST
    suspend fun genericPost(@Url url: String, @Body dto: Map<String, Any?>, @HeaderMap headers: Map<String, String>): Response<ResponseBody>

    @PATCH
    suspend fun genericPatch(@Url url: String, @Body dto: Map<String, Any?>, @HeaderMap headers: Map<String, String>): Response<ResponseBody>
}
