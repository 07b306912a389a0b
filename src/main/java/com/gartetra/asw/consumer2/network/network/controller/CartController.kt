/*
 * Wraps the cart endpoints for one cart at a time. userId and cartId are mutable fields that are
 * read when each call runs, so setting them once points every later call at a new user or cart.
 * Each member passes its request to callNetwork, which catches exceptions other than cancellation
 * and returns a ResponseApi instead of throwing. Most members build the request through helpers
 * that are given this controller or the ids. setDeliveryPromiseForPickup is the only member that
 * calls service directly, with a URL it builds itself.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.google.gson.JsonObject
import com.gartetra.asw.consumer2.network.model.order.OrderEntries
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.order.payment.PaymentDetails
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.CartService
import com.gartetra.asw.consumer2.network.services.FieldsRequested

/**
 * The cart calls. Each service call has an extension beside this class that takes the user and cart
 * ids; the short members below act on [userId]'s cart [cartId] (the signed-in user's current cart
 * unless set) and wrap the answer in a ResponseApi.
 */
class CartController(val service: CartService) {

    /**
     * These are read when a call starts, not captured when the controller is built. When switching
     * carts, set both fields: a call made between the two assignments uses the new user with the
     * old cart.
     */
    var userId: String = "current"
    var cartId: String = "current"

    /**
     * Sends userId and newGuid but never cartId. Fields default to FULL and stocks to null.
     */
    suspend fun createOrFetchCart(newGuid: String, stocks: Boolean? = null, fields: FieldsRequested = FieldsRequested.FULL) =
        callNetwork { CreateOrFetchCart3(this, userId, newGuid, stocks, fields).invoke() }

    /**
     * This overload has no defaults. It adds one more Boolean flag and takes the fields as free
     * text instead of a FieldsRequested level.
     */
    suspend fun createOrFetchCart(newGuid: String, stocks: Boolean?, updateMiraklOffers: Boolean?, fields: String) =
        callNetwork { CreateOrFetchCart8(this, userId, newGuid, stocks, updateMiraklOffers, fields).invoke() }

    /**
     * Resolves to the four-argument helper, not to this member, because of the argument count. The
     * helper receives null first, then the ids.
     */
    suspend fun addToCartMulti(entries: OrderEntries) = callNetwork { addToCartMulti(null, userId, cartId, entries) }

    suspend fun deleteEntry(entry: OrderEntry) = callNetwork { DeleteEntry2(this, userId, cartId, entry).invoke() }

    suspend fun deleteEntriesByProductCode(productCodes: List<String>) =
        callNetwork { DeleteEntriesByProductCode2(this, userId, cartId, productCodes).invoke() }

    /**
     * The cast only relabels data as Map<String, Any> to fit the helper. Entries, including null
     * values, are passed on unchanged.
     */
    suspend fun createDeliveryAddress(data: Map<String, Any?>) =
        @Suppress("UNCHECKED_CAST")
        callNetwork { createDeliveryAddressFromMapRequest(userId, cartId, data as Map<String, Any>, FieldsRequested.DEFAULT) }

    suspend fun deleteDeliveryAddress() = callNetwork { DeleteDeliveryAddress2(this, userId, cartId).invoke() }

    /**
     * Same unchecked relabelling as createDeliveryAddress; here the map itself may also be null.
     */
    suspend fun setMarketplaceDeliveryAddress(data: Map<String, Any?>?) =
        @Suppress("UNCHECKED_CAST")
        callNetwork { setMarketplaceDeliveryAddressDataCall(userId, cartId, data as Map<String, Any>?, FieldsRequested.DEFAULT) }

    suspend fun deleteBillingAddress() = callNetwork { DeleteBillingAddress2(this, userId, cartId).invoke() }

    suspend fun deleteDeliveryMode() = callNetwork { DeleteDeliveryMode2(this, userId, cartId).invoke() }

    /** [baseUrl] is the shop API's base URL; the promise goes to this cart's pickup. */
    suspend fun setDeliveryPromiseForPickup(storeName: String, baseUrl: String, promise: JsonObject) = callNetwork {
        // baseUrl must end with a slash or the segments run together. With "B/" and the default
        // ids, this gives "B/users/current/carts/current/pickup/deliverypromise".
        service.setDeliveryPromiseForPickup("${baseUrl}users/$userId/carts/$cartId/pickup/deliverypromise", storeName, promise)
    }

    suspend fun addGiftCard(cardNumber: String) = callNetwork { addGiftCard(userId, cartId, cardNumber, FieldsRequested.DEFAULT) }

    suspend fun removeGiftCardBody(cardNumber: String) = callNetwork { removeGiftCardBody(userId, cartId, cardNumber) }

    /**
     * Fields default to DEFAULT here, unlike FULL in createOrFetchCart.
     */
    suspend fun getPaymentModes(fields: FieldsRequested = FieldsRequested.DEFAULT) = callNetwork { getPaymentModes(userId, cartId, fields) }

    suspend fun setPaymentMode(paymentModeCode: String) = callNetwork { setPaymentModeCall(userId, cartId, paymentModeCode) }

    suspend fun createPaymentDetails(paymentDetails: PaymentDetails) =
        callNetwork { CreatePaymentDetails2(this, userId, cartId, paymentDetails).invoke() }

    suspend fun getPayWithPoints() = callNetwork { getPayWithPoints(userId, cartId) }

    /**
     * points is handed to the helper as it is; nothing here checks its range.
     */
    suspend fun payWithPoints(points: Int) = callNetwork { payWithPoints(userId, cartId, points) }

    suspend fun deletePayWithPoints() = callNetwork { DeletePayWithPoints2(this, userId, cartId).invoke() }
}
