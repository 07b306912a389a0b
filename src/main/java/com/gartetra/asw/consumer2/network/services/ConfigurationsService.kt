/*
 * Looks up a single configuration entry by its key, sent as the key query parameter, and parses it
 * into ConfigurationValue.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.configuration.ConfigurationValue

interface ConfigurationsService {
    @GET("configurations")
    suspend fun getConfigurationValue(@Query("key") key: String): Response<ConfigurationValue>
}
