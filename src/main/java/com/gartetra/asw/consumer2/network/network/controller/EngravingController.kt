/*
 * Fetches the engraving configuration by passing the requested fields to EngravingService inside
 * callNetwork and returning the resulting ResponseApi, with no other parameters or state.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

import com.gartetra.asw.consumer2.network.model.engraving.EngravingConfiguration
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.EngravingService
import com.gartetra.asw.consumer2.network.services.FieldsRequested

internal class EngravingController(private val service: EngravingService) {

    /**
     * Callers that pass nothing get FieldsRequested.DEFAULT.
     */
    suspend fun getEngravingConfiguration(
        fields: FieldsRequested = FieldsRequested.DEFAULT
    ): ResponseApi<EngravingConfiguration, ApiPayload<EngravingConfiguration>> {
        return callNetwork {
            service.getEngravingConfiguration(fields)
        }
    }

}
