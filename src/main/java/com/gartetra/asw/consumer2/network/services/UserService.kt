/*
 * Declares the account endpoints as Retrofit suspend calls on users/{userId} and its subpaths,
 * plus registration, which has no id yet. Most writes take an untyped map body and answer with
 * Unit, so the caller reads only the status from the Response. Registration and getUser return a
 * User. HTTP errors come back as unsuccessful responses, not exceptions.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.user.ChildrenList
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.asw.consumer2.network.model.user.UserOffer

/** The user's account: profile, login name, password, loyalty card, points, offers, children. */
@JvmSuppressWildcards
interface UserService {

    @POST("users")
    suspend fun registerUser(@Body data: Map<String, Any?>): Response<User>

    @GET("users/{userId}")
    suspend fun getUser(@Path("userId") userId: String, @Query("fields") fields: FieldsRequested): Response<User>

    /**
     * PUT sends the map as the whole body. The PATCH below sends the map plus an optional
     * hasChildren flag, which is left out of the query when null.
     */
    @PUT("users/{userId}")
    suspend fun updateUser(@Path("userId") userId: String, @Body data: Map<String, Any?>): Response<Unit>

    @PATCH("users/{userId}")
    suspend fun updateUserPatch(@Path("userId") userId: String, @Query("hasChildren") hasChildren: Boolean?, @Body data: Map<String, Any?>): Response<Unit>

    /**
     * Deletes the account and expects no body back.
     */
    @DELETE("users/{userId}")
    suspend fun deleteUser(@Path("userId") userId: String): Response<Unit>

    @PUT("users/{userId}/login")
    suspend fun changeLoginName(@Path("userId") userId: String, @Body data: Map<String, Any?>): Response<Unit>

    @PUT("users/{userId}/password")
    suspend fun changePassword(@Path("userId") userId: String, @Body data: Map<String, Any?>): Response<Unit>

    @PUT("users/{userId}/loyalty/card")
    suspend fun attachLoyaltyCard(@Path("userId") userId: String, @Body data: Map<String, Any?>): Response<Unit>

    @POST("users/{userId}/loyalty/claimpoints")
    suspend fun claimPoints(@Path("userId") userId: String, @Body data: Map<String, Any?>): Response<Unit>

    @GET("users/{userId}/offers")
    suspend fun getUserOffers(@Path("userId") userId: String): Response<UserOffer>

    /**
     * There is no body: the offer number in the path is all the server gets.
     */
    @POST("users/{userId}/offers/{offerNumber}/activation")
    suspend fun activateOffer(@Path("userId") userId: String, @Path("offerNumber") offerNumber: String): Response<Unit>

    /**
     * Unlike the PATCH above, hasChildren is non-null here, so it is always sent.
     */
    @PUT("users/{userId}/children")
    suspend fun updateChildren(@Path("userId") userId: String, @Query("hasChildren") hasChildren: Boolean, @Body children: ChildrenList): Response<Unit>
}
