/*
 * Reads a user's wishlist and adds or removes one product. A product is added by its code in the
 * query but removed by its code in the path. Add and delete answer with Unit, so only the status
 * of their Response is read.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.wishlist.Wishlist

interface WishlistService {

    @GET("users/{userId}/wishlist")
    suspend fun getWishlist(@Path("userId") userId: String, @Query("fields") fields: FieldsRequested): Response<Wishlist>

    @POST("users/{userId}/wishlist/entries")
    suspend fun addProduct(@Path("userId") userId: String, @Query("productCode") code: String): Response<Unit>

    @DELETE("users/{userId}/wishlist/entries/{productCode}")
    suspend fun deleteProduct(@Path("userId") userId: String, @Path("productCode") code: String): Response<Unit>
}
