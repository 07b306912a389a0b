/*
 * Address calls that hit the same user address paths and verification endpoint as AddressService.
 * Shipping addresses come from the collection path and billing addresses from its billing subpath.
 * Add returns the stored Address, while update and delete return no body.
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

/**
 * Needed for the Map<String, Any> bodies, because without it Kotlin emits wildcard types that
 * Retrofit refuses.
 */
@JvmSuppressWildcards
interface CheckoutService {

    @GET("users/{userId}/addresses")
    suspend fun getShippingAddresses(@Path("userId") userId: String, @Query("fields") fieldsRequested: FieldsRequested): Response<AddressList>

    @GET("users/{userId}/addresses/billing")
    suspend fun getBillingAddresses(@Path("userId") userId: String, @Query("fields") fieldsRequested: FieldsRequested): Response<AddressList>

    @POST("users/{userId}/addresses/verification")
    suspend fun getAddressSuggestion(@Body address: Address, @Path("userId") userId: String, @Query("fields") fieldsRequested: FieldsRequested): Response<AddressSuggestion>

    /**
     * Unlike AddressService, the body map's values are non-null here, so optional fields must be
     * left out rather than set to null.
     */
    @POST("users/{userId}/addresses")
    suspend fun addAddress(@Body fieldsBody: Map<String, Any>, @Path("userId") userId: String, @Query("fields") fieldsRequested: FieldsRequested): Response<Address>

    @PUT("users/{userId}/addresses/{addressId}")
    suspend fun updateAddress(@Body fieldsBody: Map<String, Any>, @Path("userId") userId: String, @Path("addressId") addressId: String, @Query("fields") fieldsRequested: FieldsRequested): Response<Unit>

    @DELETE("users/{userId}/addresses/{addressId}")
    suspend fun deleteAddress(@Path("userId") userId: String, @Path("addressId") addressId: String): Response<Unit>
}
