/*
 * Declares one Retrofit GET on the shops path whose parameters mirror
 * PostOfficeService.getPostOffices and whose result is also read as PostOffices.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import com.gartetra.asw.consumer2.network.model.postOffice.PostOffices

interface ShopsService {

    /**
     * Unlike getPostOffices, postalCode and city here are non-null and so always sent. postalCode
     * goes out unencoded, and only the coordinates can be dropped.
     */
    @GET("shops")
    suspend fun shopEvaluations(
        @Query("pageSize") pageSize: Int,
        @Query("searchType") searchType: String,
        @Query("postalCode",encoded = true) postalCode: String,
        @Query("fields") fields: FieldsRequested,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
        @Query("city") city: String


    ): Response<PostOffices>

}
