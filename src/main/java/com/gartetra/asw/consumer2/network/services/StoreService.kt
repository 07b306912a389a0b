/*
 * Declares Retrofit endpoints for finding stores: searches by text or by coordinates, one store's
 * details, stores by country or town, and lists of provinces and of towns per province. All calls
 * suspend and return the raw Response, leaving status checks to the caller.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.gartetra.asw.consumer2.network.model.store.StoreStockFinder
import com.gartetra.asw.consumer2.network.model.store.StoreStockList

interface StoreService {

    /**
     * In the text-query search, query, sort, features, country and posType are non-null and always
     * present in the URL. radius, currentPage, pageSize and pickupAvailable vanish when null.
     */
    @GET("stores")
    suspend fun getStores(
        @Query("query")
        query: String,
        @Query("radius")
        radius: Double?,
        @Query("fields") fields: FieldsRequested,
        @Query("currentPage") currentPage: Int? ,
        @Query("pageSize") pageSize: Int? ,
        @Query("sort")  sort: String,
        @Query("features") features: String,
        @Query("country") country: String,
        @Query("pickupAvailable") pickupAvailable: Boolean?,
        @Query("posType") posType: String
        ): Response< StoreStockFinder>

    /**
     * Coordinate overload, chosen by passing latitude and longitude instead of a query string.
     * Here every filter except the coordinates and fields is nullable and omitted when null, so a
     * call can send as little as position and fields.
     */
    @GET("stores")
    suspend fun getStores(
        @Query("accuracy") accuracy: Double?,
        @Query("radius") radius: Double?,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("fields") fields: FieldsRequested,
        @Query("currentPage") currentPage: Int? ,
        @Query("pageSize") pageSize: Int? ,
        @Query("sort")  sort: String?,
        @Query("features") features: String?,
        @Query("country") country: String?,
        @Query("pickupAvailable") pickupAvailable: Boolean?,
        @Query("posType") posType: String?
    ): Response<StoreStockFinder>

    /**
     * storeId is URL-encoded into one path segment, and the reply is a single StoreStock rather
     * than a list.
     */
    @GET("stores/{storeId}")
    suspend fun getStoreDetail(
        @Path("storeId") storeId: String,
        @Query("fields") fields: FieldsRequested
    ): Response<StoreStock>

    /**
     * countryIso is URL-encoded into the path. The StoreStockList result has the same type as
     * getStoresByTown.
     */
    @GET("stores/country/{countryIso}")
    suspend fun getStoresByCountry(
        @Path("countryIso") countryIso: String,
        @Query("fields") fields: FieldsRequested
    ): Response<StoreStockList>

    /**
     * townName is URL-encoded, so names with spaces still travel as one path segment.
     */
    @GET("stores/town/{townName}")
    suspend fun getStoresByTown(
        @Path("townName") townName: String,
        @Query("fields") fields: FieldsRequested
    ): Response<StoreStockList>

    /**
     * Returns a bare list of strings rather than store objects; only fields is sent.
     */
    @GET("stores/provinces")
    suspend fun getProvinces(@Query("fields") fields: FieldsRequested): Response<MutableList<String>>

    /**
     * provinceName is URL-encoded into the path, and the towns come back as plain strings.
     */
    @GET("stores/province/{provinceName}/towns")
    suspend fun getTownsByProvince(
        @Path("provinceName") provinceName: String,
        @Query("fields") fields: FieldsRequested
    ): Response<MutableList<String>>

}
