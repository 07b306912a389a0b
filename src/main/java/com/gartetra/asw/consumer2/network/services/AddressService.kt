/*
 * Declares the Retrofit calls for a user's address book. They read, add, update and delete saved
 * addresses, verify an address, and look up city, district and neighborhood suggestions. Each
 * suspend call returns a Response, so HTTP error statuses come back as unsuccessful responses to
 * check, while connection failures throw.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.address.AddressList
import com.gartetra.asw.consumer2.network.model.address.AddressSuggestion
import com.gartetra.asw.consumer2.network.model.address.AddressSuggestionCitiesResponse
import com.gartetra.asw.consumer2.network.model.address.AddressSuggestionDistrictsResponse
import com.gartetra.asw.consumer2.network.model.address.AddressSuggestionNeighborhoodsResponse

/**
 * Stops Kotlin from emitting wildcard generics such as Map<String, ? extends Object> for the body
 * maps. Retrofit rejects parameter types that contain wildcards, so removing this breaks the
 * map-bodied calls.
 */
@JvmSuppressWildcards
interface AddressService {

    /**
     * Unlike updateAddress, this call parses the saved address from the response body.
     */
    @POST("users/{userId}/addresses")
    suspend fun addAddress(@Body fieldsBody: Map<String, Any?>, @Path("userId") userId: String, @Query("fields") fields: FieldsRequested): Response<Address>

    @DELETE("users/{userId}/addresses/{addressId}")
    suspend fun deleteAddress(@Path("userId") userId: String, @Path("addressId") addressId: String): Response<Unit>

    @GET("users/{userId}/addresses/{addressId}")
    suspend fun getAddress(@Path("userId") userId: String, @Path("addressId") addressId: String): Response<Address>

    @GET("users/{userId}/addresses/billing")
    suspend fun getBillingAddresses(@Path("userId") userId: String, @Query("fields") fields: FieldsRequested): Response<AddressList>

    @GET("users/{userId}/addresses")
    suspend fun getShippingAddresses(@Path("userId") userId: String, @Query("fields") fields: FieldsRequested): Response<AddressList>

    /**
     * The response body is discarded as Unit, so callers learn of success only from the status.
     */
    @PUT("users/{userId}/addresses/{addressId}")
    suspend fun updateAddress(@Body fieldsBody: Map<String, Any?>, @Path("userId") userId: String, @Path("addressId") addressId: String, @Query("fields") fields: FieldsRequested): Response<Unit>

    @POST("users/{userId}/addresses/verification")
    suspend fun getAddressSuggestion(
        @Body address: Address,
        @Path("userId") userId: String,
        @Query("fields") fields: FieldsRequested
    ): Response<AddressSuggestion>

    /**
     * The leading slash makes this path resolve from the host root and drops any path in the base
     * URL. With a base path of /rest/v2/, users/{userId}/addresses lands under /rest/v2/, but this
     * goes to /api/addresses/suggestion/cities. The same holds for the two calls below.
     */
    @GET("/api/addresses/suggestion/cities")
    suspend fun getCitiesSuggestion(
        @Query("country") country : String
    ): Response<AddressSuggestionCitiesResponse>

    @GET("/api/addresses/suggestion/districts")
    suspend fun getDistrictsSuggestion(
        @Query("city") city: String,
        @Query("country") country: String,
    ): Response<AddressSuggestionDistrictsResponse>

    /**
     * None of city, country or district can be null here, so Retrofit always sends all three.
     */
    @GET("/api/addresses/suggestion/neighborhoods")
    suspend fun getNeighborhoodsSuggestion(
        @Query("city") city: String,
        @Query("country") country: String,
        @Query("district") district: String
    ): Response<AddressSuggestionNeighborhoodsResponse>
}
