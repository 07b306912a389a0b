/*
 * Address lookup calls whose full URLs come from the caller through @Url. Two calls POST the same
 * request type to get either suggestions or a validation result, and one GET fetches an address's
 * detail. Every result is wrapped in the generic ExperianResponse.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

import com.gartetra.asw.consumer2.network.model.experian.ExperianAddressDetail
import com.gartetra.asw.consumer2.network.model.experian.ExperianAddressSuggestions
import com.gartetra.asw.consumer2.network.model.experian.ExperianAddressSuggestionsRequest
import com.gartetra.asw.consumer2.network.model.experian.ExperianAddressValidation
import com.gartetra.asw.consumer2.network.model.experian.ExperianResponse

interface ExperianService {

    /**
     * The url argument stands in for the annotation path, and a relative value resolves against
     * the base URL.
     */
    @POST
    suspend fun getExperianAddressSuggestion(
        @Url url: String,
        @Body request: ExperianAddressSuggestionsRequest
    ): Response<ExperianResponse<ExperianAddressSuggestions>>

    @POST
    suspend fun getExperianAddressValidation(
        @Url url: String,
        @Body request: ExperianAddressSuggestionsRequest
    ): Response<ExperianResponse<ExperianAddressValidation>>

    @GET
    suspend fun getExperianAddress(
        @Url url: String
    ): Response<ExperianResponse<ExperianAddressDetail>>

}
