package com.gartetra.asw.consumer2.network.model.order

import com.gartetra.asw.consumer2.network.model.order.payment.PaymentMode
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.cart.CartPromotion
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryMode
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryPromise
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliverySlot
import com.gartetra.asw.consumer2.network.model.user.Principal

/** API model, read from JSON with Gson. */
data class OrderDetail(
    val code: String? = null,
    val status: String? = null,
    val statusDisplay: String? = null,
    val placed: String? = null,
    val entries: List<OrderEntry>? = null,
    val consignments: List<Consignment>? = null,
    val totalPrice: Price? = null,
    val deliveryAddress: Address? = null,
    val deliveryMode: DeliveryMode? = null,
    val deliveryOrderGroups: List<DeliveryOrderEntryGroup>? = null,
    val unconsignedEntries: List<OrderEntry>? = null,
    val deliveryPromise: DeliveryPromise? = null,
    val deliverySlot: DeliverySlot? = null,
    val marketplaceDeliveryAddress: Address? = null,
    val user: Principal? = null,
    val totalDiscounts: Price? = null,
    val appliedOrderPromotions: List<CartPromotion>? = null,
    val paymentMode: PaymentMode? = null,
)
