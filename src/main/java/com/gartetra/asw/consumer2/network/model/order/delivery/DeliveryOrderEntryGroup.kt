package com.gartetra.asw.consumer2.network.model.order.delivery

import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.order.OrderEntry

/** API model, read from JSON with Gson. */
data class DeliveryOrderEntryGroup(
    val entries: List<OrderEntry>? = null,
    val totalPriceWithTax: Price? = null,
    val quantity: Long? = null,
    val deliveryAddress: Address? = null,
    val marketplace: Boolean? = null,
    val digital: Boolean? = null,
    val consignmentCode: String? = null,
    val shopId: String? = null,
    val shopName: String? = null,
    val leadTimeToShip: Int? = null,
)
