/*
 * Wraps the store endpoints in callNetwork, so each call returns a ResponseApi. getStores has two
 * overloads, told apart by whether the first argument is a latitude (Double) or a query (String).
 * The position search uses null for unset filters, and the text search uses empty strings.
 * Single-store detail defaults to FULL fields, and every list defaults to DEFAULT.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.services.StoreService

/** The shops: near a place, by id, by country, province and town. */
class StoreController(private val service: StoreService) {

    /**
     * latitude and longitude come first here, but the service receives accuracy and radius before
     * them. Keep that order when editing the forwarding call below.
     */
    suspend fun getStores(
        latitude: Double,
        longitude: Double,
        accuracy: Double? = null,
        radius: Double? = null,
        fields: FieldsRequested = FieldsRequested.DEFAULT,
        currentPage: Int? = 0,
        pageSize: Int? = 20,
        sort: String? = null,
        features: String? = null,
        country: String? = null,
        pickupAvailable: Boolean? = null,
        posType: String? = null
    ) = callNetwork {
        // Argument order matches the service: accuracy, radius, then the coordinates, then paging,
        // filters and posType.
        service.getStores(accuracy, radius, latitude, longitude, fields, currentPage, pageSize, sort, features, country, pickupAvailable, posType)
    }

    /** Text search (name, town or postal code); empty sort, features, country and posType leave them open. */
    suspend fun getStores(
        query: String,
        radius: Double? = null,
        fields: FieldsRequested = FieldsRequested.DEFAULT,
        currentPage: Int? = 0,
        pageSize: Int? = 20,
        sort: String = "",
        features: String = "",
        country: String = "",
        pickupAvailable: Boolean? = null,
        posType: String = ""
    ) = callNetwork { service.getStores(query, radius, fields, currentPage, pageSize, sort, features, country, pickupAvailable, posType) }

    /**
     * FULL by default, unlike the list calls in this class.
     */
    suspend fun getStoreDetail(storeId: String, fields: FieldsRequested = FieldsRequested.FULL) =
        callNetwork { service.getStoreDetail(storeId, fields) }

    suspend fun getStoresByCountry(countryIso: String, fields: FieldsRequested = FieldsRequested.DEFAULT) =
        callNetwork { service.getStoresByCountry(countryIso, fields) }

    suspend fun getStoresByTown(townName: String, fields: FieldsRequested = FieldsRequested.DEFAULT) =
        callNetwork { service.getStoresByTown(townName, fields) }

    suspend fun getProvinces(fields: FieldsRequested = FieldsRequested.DEFAULT) = callNetwork { service.getProvinces(fields) }

    /**
     * The province name is passed as given; nothing here checks it against getProvinces.
     */
    suspend fun getTownsByProvince(provinceName: String, fields: FieldsRequested = FieldsRequested.DEFAULT) =
        callNetwork { service.getTownsByProvince(provinceName, fields) }
}
