/*
 * Reads the total item count from the X-Total-Count response header, giving null when that header
 * is absent.
 */
package com.gartetra.asw.consumer2.network.extension.order

import com.gartetra.asw.consumer2.network.model.ApiPayload

import com.gartetra.asw.consumer2.network.model.order.OrderHistory

val ApiPayload<OrderHistory>.totalItem: Int? inline get() = headers().get("X-Total-Count")?.toInt()
