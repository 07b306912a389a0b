/*
 * Reads configuration values by key through ConfigurationsService inside callNetwork, then adds
 * typed access on top. getGenericValue runs the network call and applies a caller-supplied
 * converter, and getBooleanValue uses it with a boolean conversion.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.configuration.ConfigurationValue
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.ConfigurationsService

class ConfigurationsController(private val service: ConfigurationsService) {

    suspend fun getConfigurationsValue(key: String): ResponseApi<ConfigurationValue, ApiPayload<ConfigurationValue>> =
        callNetwork { service.getConfigurationValue(key) }

    /**
     * Returns null when the response is not successful or has no body. The converter runs only on
     * a present body.
     */
    suspend fun <T> getGenericValue(
        key: String,
        converter: (ConfigurationValue) -> T
    ): T? {
        val response = getConfigurationsValue(key)
        return if (response.isSuccessful) {
            response.body?.let { converter(it) }
        } else {
            null
        }
    }

    /**
     * A null result means the lookup failed or returned nothing, which is distinct from a stored
     * false.
     */
    suspend fun getBooleanValue(key: String): Boolean? =
        getGenericValue(key) { it.value.toBoolean() }
}
