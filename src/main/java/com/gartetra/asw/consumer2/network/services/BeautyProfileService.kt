/*
 * Reads and replaces a user's beauty profile at one path. The GET parses it into
 * BeautyProfileInformation, and the PUT sends a whole object of that type back and discards the
 * response body.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

import com.gartetra.asw.consumer2.network.model.beautyProfile.BeautyProfileInformation

interface BeautyProfileService {
    @Headers("Content-Type: application/json")
    @GET("users/{userId}/beautyinfo")
    suspend fun getBeautyProfileInformation(@Path("userId") userId: String): Response<BeautyProfileInformation>

    @Headers("Content-Type: application/json")
    @PUT("users/{userId}/beautyinfo")
    suspend fun updateBeautyProfileInformation(@Path("userId") userId: String, @Body fieldsBody: BeautyProfileInformation): Response<Unit>

}
