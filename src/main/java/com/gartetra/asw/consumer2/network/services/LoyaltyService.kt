/*
 * Declares the loyalty endpoints as Retrofit suspend calls: enrolling a physical or digital card,
 * changing a physical one, and reading vouchers, history and points. It also looks up a card or a
 * user from card data or a phone number. Each call returns a Response, so an HTTP error arrives as
 * an unsuccessful response rather than an exception. @JvmSuppressWildcards lets Retrofit see the
 * Map bodies as Map<String, Object> instead of a wildcard type.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.loyalty.LoyaltyInformation
import com.gartetra.asw.consumer2.network.model.loyalty.UpdateLoyaltyInfo
import com.gartetra.asw.consumer2.network.model.user.LoyaltyPhoneVerification
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.asw.consumer2.network.model.voucher.VoucherList

import okhttp3.ResponseBody

@JvmSuppressWildcards
interface LoyaltyService {

    /**
     * Physical enrollment sends a typed UpdateLoyaltyInfo with PUT, while digital enrollment below
     * POSTs an untyped map.
     */
    @PUT("users/{userId}/loyalty/physical")
    suspend fun enrollAsPhysicalLoyalty(@Body loyaltyInfo: UpdateLoyaltyInfo, @Path("userId") userId: String): Response<Unit>

    @POST("users/{userId}/loyalty/digital")
    suspend fun enrollAsDigitalLoyalty(@Body fields: Map<String, Any?>, @Path("userId") userId: String): Response<Unit>

    @GET("users/{userId}/loyalty/vouchers")
    suspend fun getLoyaltyVouchers(@Path("userId") userId: String): Response<VoucherList>

    /**
     * The raw body is left to the caller to parse. A null dateFrom or dateTo is left out of the
     * query, while page number and size are always sent.
     */
    @GET("users/{userId}/loyalty/history")
    suspend fun getLoyaltyHistory(
        @Path("userId") userId: String,
        @Query("dateFrom") dateFrom: String?,
        @Query("dateTo") dateTo: String?,
        @Query("currentPage") pageNumber: Int,
        @Query("pageSize") pageSize: Int
    ): Response<ResponseBody>

    /**
     * Overloads the GET by user id at the end of this interface: this one sends the card data as
     * the body and needs no user.
     */
    @POST("loyalty/points")
    suspend fun getLoyaltyPoints(@Body loyaltyInformation: LoyaltyInformation): Response<LoyaltyInformation>

    @PATCH("users/{userId}/loyalty/physical")
    suspend fun updatePhysicalLoyalty(@Body fields: Map<String, Any?>, @Path("userId") userId: String): Response<Unit>

    @POST("loyalty/search")
    suspend fun findLoyalty(@Body fields: Map<String, Any>): Response<LoyaltyInformation>

    @POST("loyalty/phonenumber")
    suspend fun getLoyaltyCardFromPhoneNumber(@Body loyaltyPhoneVerification: LoyaltyPhoneVerification): Response<LoyaltyInformation>

    @POST("loyalty/user")
    suspend fun getUserFromLoyalty(@Body user: User): Response<User>

    /**
     * The answer is a bare boolean body.
     */
    @POST("loyalty/pinrequired")
    suspend fun isCardPinRequired(@Body user: User): Response<Boolean>

    @GET("users/{userId}/loyalty/points")
    suspend fun getLoyaltyPoints(@Path("userId") userId: String): Response<LoyaltyInformation>
}
