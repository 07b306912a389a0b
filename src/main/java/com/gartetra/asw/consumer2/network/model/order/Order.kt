package com.gartetra.asw.consumer2.network.model.order

import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryMode
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryPromise
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliverySlot

/** API model, read from JSON with Gson. */
data class Order(
    val code: String? = null,
    val guid: String? = null,
    val status: String? = null,
    val statusDisplay: String? = null,
    val created: String? = null,
    val placed: String? = null,
    val entries: List<OrderEntry>? = null,
    val consignments: List<Consignment>? = null,
    val totalPrice: Price? = null,
    val totalPriceWithTax: Price? = null,
    val deliveryCost: Price? = null,
    val deliveryAddress: Address? = null,
    val deliveryMode: DeliveryMode? = null,
    val deliveryOrderGroups: List<DeliveryOrderEntryGroup>? = null,
    val unconsignedEntries: List<OrderEntry>? = null,
    val deliveryPromise: DeliveryPromise? = null,
    val deliverySlot: DeliverySlot? = null,
    val marketplaceDeliveryAddress: Address? = null,
    val paymentStatus: PaymentStatus? = null,
    val paymentSession: PaymentSession? = null,
) {
    /** The payment provider's session for paying this order. */
    data class PaymentSession(
        val checkoutId: String? = null,
        val transactionId: String? = null,
        val sessionData: String? = null,
    )
}
