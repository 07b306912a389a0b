/*
 * Declares two overloads of a purchased-products search that differ only in whether fields is
 * FieldsRequested or a raw String. Both hit the same path and return ProductSearch.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import com.gartetra.asw.consumer2.network.model.product.ProductSearch

interface PurchasedProductsService {

    /**
     * userId becomes "current" when a Kotlin caller omits it, and the same default applies to the
     * String overload below. query is sent unencoded, and a null currentPage or pageSize is left
     * out of the URL.
     */
    @GET("users/{userId}/purchasedproducts")
    suspend fun search(
        @Path("userId") userId: String = "current",
        @Query("fields") fields: FieldsRequested,
        @Query("query", encoded = true) query: String,
        @Query("sort") sort: String,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?
    ): Response<ProductSearch>

    @GET("users/{userId}/purchasedproducts")
    suspend fun search(
        @Path("userId") userId: String = "current",
        @Query("fields") fields: String,
        @Query("query", encoded = true) query: String,
        @Query("sort") sort: String,
        @Query("currentPage") currentPage: Int?,
        @Query("pageSize") pageSize: Int?
    ): Response<ProductSearch>


}
