/*
 * Builds Experian address requests against a base URL fixed at construction and sends them through
 * ExperianService, each inside callNetwork. Formatting passes only a URL whose last segment is the
 * address key. Search and validation both send the same ExperianAddressSuggestionsRequest shape.
 * They differ only in endpoint, in whether the input may be null, and in whether maxSuggestions is
 * set.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

import com.gartetra.asw.consumer2.network.model.experian.ExperianAddressDetail
import com.gartetra.asw.consumer2.network.model.experian.ExperianAddressSuggestions
import com.gartetra.asw.consumer2.network.model.experian.ExperianAddressSuggestionsComponentsRequest
import com.gartetra.asw.consumer2.network.model.experian.ExperianAddressSuggestionsRequest
import com.gartetra.asw.consumer2.network.model.experian.ExperianAddressValidation
import com.gartetra.asw.consumer2.network.model.experian.ExperianResponse
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.ExperianService

/**
 * baseUrl is joined directly to the experian/ path with no separator added, so it needs a trailing
 * slash. For example, base "api/" with key "K1" gives "api/experian/address/format/v1/K1".
 */
internal class ExperianController(
    private val service: ExperianService,
    private val baseUrl: String,
) {

    suspend fun getExperianAddress(
        addressKey: String
    ): ResponseApi<ExperianResponse<ExperianAddressDetail>, ApiPayload<ExperianResponse<ExperianAddressDetail>>> {
        return callNetwork {
            // addressKey becomes the final path segment exactly as given, with nothing added or
            // escaped by this code.
            service.getExperianAddress("${baseUrl}experian/address/format/v1/$addressKey")
        }
    }

    suspend fun getExperianAddressSuggestion(
        text: String?,
        maxSuggestions: Int?,
        countryISO: String?,
        datasets: List<String>?
    ): ResponseApi<ExperianResponse<ExperianAddressSuggestions>, ApiPayload<ExperianResponse<ExperianAddressSuggestions>>> {
        return callNetwork {
            val url = "${baseUrl}experian/address/search/v1"
            val request = ExperianAddressSuggestionsComponentsRequest(
                liveAddressComponents = text?.let { listOf(it) }
            )
            val validationRequest = ExperianAddressSuggestionsRequest(
                components = request,
                countryISO3 = countryISO,
                maxSuggestions = maxSuggestions,
                datasets = datasets
            )
            service.getExperianAddressSuggestion(url, validationRequest)
        }
    }

    suspend fun getExperianAddressValidation(
        address: String,
        countryISO: String?,
        datasets: List<String>?
    ): ResponseApi<ExperianResponse<ExperianAddressValidation>, ApiPayload<ExperianResponse<ExperianAddressValidation>>> {
        return callNetwork {
            val url = "${baseUrl}experian/address/validate/v1"
            val request = ExperianAddressSuggestionsComponentsRequest(
                liveAddressComponents = listOf(address)
            )
            val validationRequest = ExperianAddressSuggestionsRequest(
                components = request,
                countryISO3 = countryISO,
                maxSuggestions = null,
                datasets = datasets
            )
            service.getExperianAddressValidation(url, validationRequest)
        }
    }

}
