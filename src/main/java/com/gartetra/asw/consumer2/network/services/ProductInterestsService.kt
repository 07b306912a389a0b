/*
 * Declares Retrofit endpoints for a user's product interests, each keyed by product code and an
 * InterestType notification type, covering creation, removal, a full code list and a paged search.
 * All calls suspend and return the raw Response without throwing on HTTP errors.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import com.gartetra.asw.consumer2.network.model.product.CustomerInterestsSearchPage
import com.gartetra.asw.consumer2.network.model.product.InterestType
import com.gartetra.asw.consumer2.network.model.product.ProductInterestRelation

interface ProductInterestsService {

    /**
     * DELETE takes its filters as query parameters instead of a body. All of them are non-null, so
     * every call names exactly one product and one notification type. Response<Unit> discards any
     * reply body.
     */
    @DELETE("users/{userId}/productinterests")
    suspend fun deleteProductInterests(
        @Path("userId") userId: String,
        @Query("productCode") productCode: String,
        @Query("notificationType") notificationType: InterestType,
        @Query("fields") fields: FieldsRequested
    ): Response<Unit>

    /**
     * Returns bare strings instead of interest objects for the whole set under one notification
     * type. No paging parameters are sent.
     */
    @GET("users/{userId}/productinterests/all")
    suspend fun getAllProductInterests(
        @Path("userId") userId: String,
        @Query("notificationType") notificationType: InterestType,
        @Query("fields") fields: FieldsRequested
    ): Response<List<String>>

    /**
     * productCode and needsTotal are always sent. A null currentPage, pageSize or sort is left out
     * of the URL.
     */
    @GET("users/{userId}/productinterests")
    suspend fun getProductInterests(
        @Path("userId") userId: String,
        @Query("productCode") productCode: String,
        @Query("needsTotal") needsTotal: Boolean,
        @Query("notificationType") notificationType: InterestType,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("sort") sort: String?,
        @Query("fields") fields: FieldsRequested
    ): Response<CustomerInterestsSearchPage>

    /**
     * The relation is created from query parameters alone; this POST sends no body.
     */
    @POST("users/{userId}/productinterests")
    suspend fun setProductInterests(
        @Path("userId") userId: String,
        @Query("productCode") productCode: String,
        @Query("notificationType") notificationType: InterestType,
        @Query("fields") fields: FieldsRequested
    ): Response<ProductInterestRelation>

}
