/*
 * Declares the order endpoints as Retrofit suspend calls, each path scoped to one user id.
 * In-store orders have their own paths beside the online ones. An order is placed from a cart id
 * with the proceed data as its body, and its payment status is then asked for by order code.
 */
package com.gartetra.asw.consumer2.network.services

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.model.order.OrderDetail
import com.gartetra.asw.consumer2.network.model.order.OrderHistory
import com.gartetra.asw.consumer2.network.model.order.OrderProceed
import com.gartetra.asw.consumer2.network.model.order.PaymentReturn

/** The user's orders, online and in store, placing an order from a cart and its payment status. */
@JvmSuppressWildcards
interface OrderService {

    /**
     * Online history pages by currentPage and pageSize, while the in-store list below uses offset
     * and limit. A null paging or status argument is dropped from the query. Here fields is a
     * plain String, not FieldsRequested.
     */
    @GET("users/{userId}/orders")
    suspend fun getUserOrderHistory(
        @Path("userId") userId: String, @Query("fields") fields: String, @Query("currentPage") currentPage: Int?, @Query("pageSize") pageSize: Int?,
        @Query("statuses") statuses: String?, @Query("excludeStatuses") excludeStatuses: String?
    ): Response<OrderHistory>

    @GET("users/{userId}/orders/instore")
    suspend fun getInStoreUserOrderHistory(
        @Path("userId") userId: String, @Query("fields") fields: FieldsRequested, @Query("offset") offset: Int?, @Query("limit") limit: Int?,
        @Query("statuses") statuses: String?
    ): Response<OrderHistory>

    @GET("users/{userId}/orders/{code}")
    suspend fun getUserOrderDetail(@Path("userId") userId: String, @Path("code") code: String, @Query("fields") fields: FieldsRequested): Response<OrderDetail>

    @GET("users/{userId}/orders/instore/{code}")
    suspend fun getInStoreUserOrderDetail(@Path("userId") userId: String, @Path("code") code: String, @Query("fields") fields: FieldsRequested): Response<OrderDetail>

    /**
     * cartId is always sent and subscribeToNewsletter only when it is not null. The created Order
     * comes back in the response.
     */
    @POST("users/{userId}/orders/v2")
    suspend fun placeOrderV2(
        @Path("userId") userId: String, @Query("cartId") cartId: String, @Query("subscribeToNewsletter") subscribeToNewsletter: Boolean?,
        @Query("fields") fields: FieldsRequested, @Body orderProceed: OrderProceed
    ): Response<Order>

    /**
     * The map is sent as the body just as the caller built it.
     */
    @POST("users/{userId}/orders/{code}/payment/status")
    suspend fun requestPaymentStatus(@Path("userId") userId: String, @Path("code") code: String, @Body data: Map<String, String>): Response<PaymentReturn>
}
