package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.address.AddressList
import com.gartetra.asw.consumer2.network.model.address.AddressSuggestion
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.CheckoutService
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.model.ApiPayload

/**
 * Every method forwards to CheckoutService through callNetwork. Arguments are passed by name, so
 * reordering the service parameters cannot silently swap the string ids.
 */
class CheckoutController(private val service: CheckoutService) {

    /**
     * Add Address
     * @param fieldsBody Map
     * @param userId String
     * @param fieldsRequested FieldsRequested
     *
     * @return Address
     */
    suspend fun addAddress(
        fieldsBody: Map<String, Any>,
        userId: String = "current",
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT,
    ): ResponseApi<Address, ApiPayload<Address>> =
        callNetwork {
            service.addAddress(
                fieldsBody = fieldsBody,
                fieldsRequested = fieldsRequested,
                userId = userId
            )
        }

    /**
     * Delete Address
     * @param userId String
     * @param addressId String
     *
     * @return Unit
     */
    suspend fun deleteAddress(
        userId: String = "current",
        addressId: String,
    ): ResponseApi<Unit, ApiPayload<Unit>> =
        callNetwork {
            // userId has a default yet comes before addressId, so a caller relying on "current"
            // must pass addressId by name.
            service.deleteAddress(
                userId = userId,
                addressId = addressId
            )
        }

    /**
     * Get Address Suggestion
     * @param address Address
     * @param userId String
     * @param fieldsRequested FieldsRequested
     *
     * @return AddressSuggestion
     */
    suspend fun getAddressSuggestion(
        address: Address,
        userId: String = "anonymous",
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT,
    ): ResponseApi<AddressSuggestion, ApiPayload<AddressSuggestion>> =
        callNetwork {
            // Unlike the other methods, the default user here is "anonymous" rather than
            // "current".
            service.getAddressSuggestion(
                address = address,
                userId = userId,
                fieldsRequested = fieldsRequested
            )
        }

    /**
     * Get BillingAddresses
     * @param userId String
     * @param fieldsRequested FieldsRequested
     *
     * @return AddressList
     */
    suspend fun getBillingAddresses(
        userId: String = "current",
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT,
    ): ResponseApi<AddressList, ApiPayload<AddressList>> =
        callNetwork {
            service.getBillingAddresses(
                userId = userId,
                fieldsRequested = fieldsRequested
            )
        }

    /**
     * Get ShippingAddresses
     * @param userId String
     * @param fieldsRequested FieldsRequested
     *
     * @return AddressList
     */
    suspend fun getShippingAddresses(
        userId: String = "current",
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT,
    ): ResponseApi<AddressList, ApiPayload<AddressList>> =
        callNetwork {
            // Billing and shipping addresses are separate calls with identical arguments, and both
            // default to the "current" user.
            service.getShippingAddresses(
                userId = userId,
                fieldsRequested = fieldsRequested
            )
        }

    /**
     * Update Address
     * @param fieldsBody Map
     * @param userId String
     * @param addressId String
     * @param fieldsRequested FieldsRequested
     *
     * @return Unit
     */
    suspend fun updateAddress(
        fieldsBody: Map<String, Any>,
        userId: String = "current",
        addressId: String,
        fieldsRequested: FieldsRequested = FieldsRequested.DEFAULT,
    ): ResponseApi<Unit, ApiPayload<Unit>> =
        callNetwork {
            // As in deleteAddress, addressId follows the defaulted userId and must be named when
            // userId is omitted. The result is Unit, so unlike addAddress it carries no Address
            // back.
            service.updateAddress(
                fieldsBody = fieldsBody,
                fieldsRequested = fieldsRequested,
                userId = userId,
                addressId = addressId
            )
        }
}
