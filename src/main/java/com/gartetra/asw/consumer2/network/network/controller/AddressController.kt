/*
 * Exposes the address endpoints of AddressService as suspend functions, each of which passes its
 * arguments straight through to one service call inside callNetwork. The result comes back as a
 * ResponseApi typed with the expected result and its ApiPayload wrapper. User-scoped calls default
 * userId to "current", while getAddressSuggestion defaults it to "anonymous".
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.address.AddressList
import com.gartetra.asw.consumer2.network.model.address.AddressSuggestion
import com.gartetra.asw.consumer2.network.model.address.AddressSuggestionCitiesResponse
import com.gartetra.asw.consumer2.network.model.address.AddressSuggestionDistrictsResponse
import com.gartetra.asw.consumer2.network.model.address.AddressSuggestionNeighborhoodsResponse
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.AddressService
import com.gartetra.asw.consumer2.network.services.FieldsRequested

/**
 * Holds only the injected service and keeps no state between calls, so as far as this class goes
 * its methods can be called in any order.
 */
class AddressController(
    private val service: AddressService
) {

    // add address
    suspend fun addAddress(
        fieldsBody: Map<String, Any?>,
        userId: String = "current",
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT
    ): ResponseApi<Address, ApiPayload<Address>> = callNetwork {
        // fieldsBody is forwarded as is, including null values, and fieldsRequested decides which
        // fields the returned Address carries.
        service.addAddress(fieldsBody, userId, fieldsRequested)
    }

    // delete address
    suspend fun deleteAddress(
        userId: String = "current",
        addressId: String
    ): ResponseApi<Unit, ApiPayload<Unit>> = callNetwork {
        // userId has a default but comes before addressId, so a caller who relies on that default
        // must pass addressId as a named argument.
        service.deleteAddress(userId, addressId)
    }

    // get address
    suspend fun getAddress(
        userId: String = "current",
        addressId: String
    ): ResponseApi<Address, ApiPayload<Address>> = callNetwork {
        // Same argument rule as deleteAddress: name addressId when leaving userId at "current".
        service.getAddress(userId, addressId)
    }

    // get address suggestion
    suspend fun getAddressSuggestion(
        address: Address,
        userId: String = "anonymous",
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT
    ): ResponseApi<AddressSuggestion, ApiPayload<AddressSuggestion>> = callNetwork {
        // Unlike the other user-scoped calls, this one defaults userId to "anonymous".
        service.getAddressSuggestion(address, userId, fieldsRequested)
    }

    // get billing addresses
    suspend fun getBillingAddresses(
        userId: String = "current",
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT
    ): ResponseApi<AddressList, ApiPayload<AddressList>> = callNetwork {
        // Billing and shipping lists share the AddressList type and argument shape, and differ
        // only in the service call they make.
        service.getBillingAddresses(userId, fieldsRequested)
    }

    // get cities suggestion
    suspend fun getCitiesSuggestion(
        country: String
    ): ResponseApi<AddressSuggestionCitiesResponse, ApiPayload<AddressSuggestionCitiesResponse>> = callNetwork {
        // Needs only a country, with no user id or field selection.
        service.getCitiesSuggestion(country)
    }

    // get districts suggestion
    suspend fun getDistrictsSuggestion(
        country: String,
        city: String
    ): ResponseApi<AddressSuggestionDistrictsResponse, ApiPayload<AddressSuggestionDistrictsResponse>> = callNetwork {
        service.getDistrictsSuggestion(city, country)
    }

    // get neighborhoods suggestion
    suspend fun getNeighborhoodsSuggestion(
        city: String,
        country: String,
        district: String
    ): ResponseApi<AddressSuggestionNeighborhoodsResponse, ApiPayload<AddressSuggestionNeighborhoodsResponse>> =
        callNetwork {
            // Narrows further than cities and districts, taking city, country and district
            // together.
            service.getNeighborhoodsSuggestion(city, country, district)
        }

    //get shipping addresses
    suspend fun getShippingAddresses(
        userId: String = "current",
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT
    ): ResponseApi<AddressList, ApiPayload<AddressList>> = callNetwork {
        service.getShippingAddresses(userId, fieldsRequested)
    }

    // update address
    suspend fun updateAddress(
        fieldsBody: Map<String, Any?>,
        userId: String = "current",
        addressId: String,
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT
    ): ResponseApi<Unit, ApiPayload<Unit>> = callNetwork {
        // Returns Unit, so the changed address has to be fetched again with getAddress to read it
        // back.
        service.updateAddress(fieldsBody, userId, addressId, fieldsRequested)
    }

}
