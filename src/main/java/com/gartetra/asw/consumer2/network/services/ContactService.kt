/*
 * Loads contact reasons by type and language, and sends a multipart message to the seller of one
 * consignment for a user.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import okhttp3.RequestBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.contact.ContactReasonsResponse

interface ContactService {
    @GET("reasons")
    suspend fun getContactReasons(@Query("type") type: String, @Query("lang") lang: String): Response<ContactReasonsResponse>

    /**
     * Each map key becomes a part name, with its RequestBody as the content. Retrofit throws on a
     * null map value, so callers must drop null entries first.
     */
    @Multipart
    @POST("users/{userId}/messages/consignment/{consignmentId}")
    suspend fun contactSeller(@Path("consignmentId")consignmentId : String, @Path("userId")userId : String,
                              @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody?>): Response<Unit>

}
