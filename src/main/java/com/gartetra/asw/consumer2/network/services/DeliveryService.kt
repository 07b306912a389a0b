/*
 * Delivery date calls. One returns slots for a cart's delivery mode at a postal code, and the
 * others return estimated dates for a product by delivery mode, optionally near a store location.
 * Optional query arguments are null by default or may be passed as null, and Retrofit then omits
 * those parameters.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryDateEstimation
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliverySlot

interface DeliveryService {

    /**
     * postalCode is a path segment, so Retrofit percent-encodes it: 1012 AB becomes 1012%20AB, and
     * a slash is encoded rather than splitting the path.
     */
    @GET("users/{userId}/carts/{cartId}/deliverymodes/{deliveryMode}/deliveryslots/{postalCode}")
    suspend fun getDeliverySlots(
        @Path("userId") userId: String, @Path("cartId") cartId: String, @Path("deliveryMode") deliveryModeCode: String, @Path("postalCode") postalCode: String,
        @Query("address") address: String? = null, @Query("storeId") storeId: String? = null, @Query("curr") currency: String? = null,
        @Query("houseNumber") houseNumber: String? = null, @Query("lang") lang: String? = null, @Query("fields") fields: FieldsRequested): Response<List<DeliverySlot>>

    @GET("deliverymodes/{deliveryMode}/estimation")
    suspend fun getEstimatedDelivery(@Path("deliveryMode") deliveryModeCode: String ,@Query("productCode") productCode: String,
                                     @Query("fields") fields: FieldsRequested): Response<DeliveryDateEstimation>

    /**
     * A null latitude or longitude drops that coordinate from the query, so a call may send one,
     * both or neither.
     */
    @GET("deliverymodes/{deliveryMode}/estimation/store")
    suspend fun getStoreEstimatedDelivery(@Path("deliveryMode") deliveryModeCode: String ,@Query("productCode") productCode: String,
                                          @Query("latitude") latitude: Double?, @Query("longitude") longitude: Double?,
                                     @Query("fields") fields: FieldsRequested): Response<DeliveryDateEstimation>
}
