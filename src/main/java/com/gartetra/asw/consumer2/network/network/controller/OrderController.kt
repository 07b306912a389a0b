/*
 * Wraps the order endpoints in callNetwork, so each call returns a ResponseApi instead of
 * throwing. The online order list is paged by page number and size, and the in-store list by
 * offset and limit. Detail calls default to FULL fields, and list calls default to DEFAULT.
 * placeOrderV2 turns the cart code into an order and sends the optional GDPR data and extra
 * payment parameters together as one OrderProceed body.
 */
package com.gartetra.asw.consumer2.network.network.controller

import com.gartetra.asw.consumer2.network.model.order.OrderProceed
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.asw.consumer2.network.services.OrderService

/** The user's orders. Every call goes through callNetwork; userId defaults to "current". */
class OrderController(private val service: OrderService) {

    /**
     * Fields are passed as text, so FieldsRequested.DEFAULT.name gives "DEFAULT". A call with no
     * arguments resolves to this overload, because the other overload requires fields. It asks for
     * page 0 with 20 orders, and null filters are passed on unchanged.
     */
    suspend fun getUserOrderHistory(
        userId: String = "current",
        fields: String = FieldsRequested.DEFAULT.name,
        currentPage: Int? = 0,
        pageSize: Int? = 20,
        statuses: String? = null,
        excludeStatuses: String? = null
    ) = callNetwork { service.getUserOrderHistory(userId, fields, currentPage, pageSize, statuses, excludeStatuses) }

    /** The same list with the fields given as a FieldsRequested level. */
    suspend fun getUserOrderHistory(
        fields: FieldsRequested,
        userId: String = "current",
        currentPage: Int? = 0,
        pageSize: Int? = 20,
        statuses: String? = null,
        excludeStatuses: String? = null
    ) = getUserOrderHistory(userId, fields.name, currentPage, pageSize, statuses, excludeStatuses)

    /**
     * Paging here uses offset and limit: the defaults 0 and 20 ask for the first 20 orders, and
     * the next page is offset 20.
     */
    suspend fun getInStoreUserOrderHistory(
        userId: String = "current",
        fields: FieldsRequested = FieldsRequested.DEFAULT,
        offset: Int? = 0,
        limit: Int? = 20,
        statuses: String? = null
    ) = callNetwork { service.getInStoreUserOrderHistory(userId, fields, offset, limit, statuses) }

    suspend fun getUserOrderDetail(code: String, fields: FieldsRequested = FieldsRequested.FULL, userId: String = "current") =
        callNetwork { service.getUserOrderDetail(userId, code, fields) }

    /**
     * Unlike getUserOrderDetail, userId comes before the fields level here, so positional calls
     * must follow this order.
     */
    suspend fun getInStoreUserOrderDetail(code: String, userId: String = "current", requested: FieldsRequested = FieldsRequested.FULL) =
        callNetwork { service.getInStoreUserOrderDetail(userId, code, requested) }

    /** Places an order from the cart [code]. */
    suspend fun placeOrderV2(
        code: String,
        subscribeToNewsletter: Boolean? = null,
        fieldsRequested: FieldsRequested = FieldsRequested.FULL,
        gdprInfo: OrderProceed.GDPRInfo? = null,
        additionalPaymentParameters: List<OrderProceed.AdditionalPaymentParametersEntry>? = null,
        userId: String = "current"
    ) = callNetwork {
        // gdprInfo and additionalPaymentParameters may both be null; they are still wrapped into
        // one OrderProceed body.
        service.placeOrderV2(userId, code, subscribeToNewsletter, fieldsRequested, OrderProceed(gdprInfo, additionalPaymentParameters))
    }

    /**
     * userId has a default but comes before the required data, so callers must name data to leave
     * userId out.
     */
    suspend fun requestPaymentStatus(orderCode: String, userId: String = "current", data: Map<String, String>) =
        callNetwork { service.requestPaymentStatus(userId, orderCode, data) }
}
