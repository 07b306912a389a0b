/*
 * Fetches the engraving configuration with a fields level. The path matches ComponentService's
 * engraving call, but the result parses into EngravingConfiguration.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.engraving.EngravingConfiguration

interface EngravingService {

    @GET("engravingConfiguration")
    suspend fun getEngravingConfiguration(@Query("fields") fields: FieldsRequested): Response<EngravingConfiguration>

}
