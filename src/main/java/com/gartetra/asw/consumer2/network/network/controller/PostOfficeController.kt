/*
 * Fetches post offices through PostOfficeService, running the service call inside callNetwork so
 * that callers get a ResponseApi rather than the service's ApiPayload.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.postOffice.PostOffices
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.services.PostOfficeService

class PostOfficeController(
    private val service: PostOfficeService
) {

    suspend fun getPostOffices(
        pageSize: Int = 100000,
        searchType: String = "post-office",
        postalCode: String? = null,
        latitude: Double? = null,
        longitude: Double? = null,
        city: String? = null,
        fields: FieldsRequested = FieldsRequested.DEFAULT
    ): ResponseApi<PostOffices, ApiPayload<PostOffices>> {
        return callNetwork {
            // Arguments are passed by position, and fields sits between postalCode and latitude,
            // unlike the parameter order above; a change to either list must keep them matched.
            service.getPostOffices(
                pageSize,
                searchType,
                postalCode,
                fields,
                latitude,
                longitude,
                city
            )
        }
    }
}
