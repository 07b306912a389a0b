/*
 * Exposes delivery slot lookup and delivery date estimates as suspend functions. Each one forwards
 * its arguments unchanged and in the same order to the matching DeliveryService method, inside a
 * callNetwork block, and returns that block's ResponseApi. The controller keeps no state besides
 * the injected service, so its methods may be called in any order and concurrently from
 * coroutines.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.ApiPayload

import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryDateEstimation
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliverySlot
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.DeliveryService
import com.gartetra.asw.consumer2.network.services.FieldsRequested

internal class DeliveryController(private val service: DeliveryService) {

    /**
     * userId defaults to "current" and fields to FieldsRequested.DEFAULT. The five optional
     * strings (serializedAddress, storeId, currency, houseNumber, lang) default to null and reach
     * the service as null, so callers only supply cartId, deliveryModeCode and postalCode.
     */
    suspend fun getDeliverySlots(
        userId: String = "current",
        cartId: String,
        deliveryModeCode: String,
        postalCode: String,
        serializedAddress: String? = null,
        storeId: String? = null,
        currency: String? = null,
        houseNumber: String? = null,
        lang: String? = null,
        fields: FieldsRequested = FieldsRequested.DEFAULT
    ): ResponseApi<List<DeliverySlot>, ApiPayload<List<DeliverySlot>>> {

        return callNetwork {
            service.getDeliverySlots(
                userId,
                cartId,
                deliveryModeCode,
                postalCode,
                serializedAddress,
                storeId,
                currency,
                houseNumber,
                lang,
                fields
            )
        }
    }

    /**
     * Asks for an estimate for a single product under one delivery mode, with no cart or user
     * involved, unlike getDeliverySlots.
     */
    suspend fun getEstimatedDelivery(
        deliveryModeCode: String,
        productCode: String,
        fields: FieldsRequested = FieldsRequested.DEFAULT,
    ): ResponseApi<DeliveryDateEstimation, ApiPayload<DeliveryDateEstimation>> {
        return callNetwork {
            service.getEstimatedDelivery(
                deliveryModeCode,
                productCode,
                fields
            )
        }
    }

    /**
     * Differs from getEstimatedDelivery only by latitude and longitude. Both default to null and
     * are forwarded independently, so either one may be given without the other.
     */
    suspend fun getStoreEstimatedDelivery(
        deliveryModeCode: String,
        productCode: String,
        latitude: Double? = null,
        longitude: Double? = null,
        fields: FieldsRequested = FieldsRequested.DEFAULT,
    ): ResponseApi<DeliveryDateEstimation, ApiPayload<DeliveryDateEstimation>> {
        return callNetwork {
            service.getStoreEstimatedDelivery(
                deliveryModeCode,
                productCode,
                latitude,
                longitude,
                fields
            )
        }
    }

}
