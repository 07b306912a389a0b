/*
 * Declares one Retrofit GET that searches post offices by postal code, city or coordinates and
 * returns them as PostOffices.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import com.gartetra.asw.consumer2.network.model.postOffice.PostOffices

interface PostOfficeService {
    /**
     * A null postalCode, latitude, longitude or city is left out of the URL. Because encoded =
     * true, postalCode is sent as given, so callers must pass it already URL-encoded.
     */
    @GET("postoffice")
    suspend fun getPostOffices(
        @Query("pageSize") pageSize: Int,
        @Query("searchType") searchType: String,
        @Query("postalCode",encoded = true) postalCode: String?,
        @Query("fields") fields: FieldsRequested,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
        @Query("city") city: String?


    ): Response<PostOffices>
}
