package com.gartetra.asw.consumer2.network.model.cart

import com.gartetra.asw.consumer2.network.model.product.MissedPromotion
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryMode
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryPromise
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliverySlot
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup
import com.gartetra.asw.consumer2.network.model.user.Principal

/** API model, read from JSON with Gson. */
data class Cart(
    val code: String? = null,
    val guid: String? = null,
    var entries: List<OrderEntry>? = null,
    val totalItems: Int? = null,
    val totalUnitCount: Int? = null,
    val totalPrice: Price? = null,
    val totalPriceWithTax: Price? = null,
    val subTotal: Price? = null,
    val subtotalPrice: Price? = null,
    val discountPrice: Price? = null,
    val deliveryCost: Price? = null,
    val deliveryAddress: Address? = null,
    val marketplaceDeliveryAddress: Address? = null,
    val deliveryMode: DeliveryMode? = null,
    val deliveryOrderGroups: List<DeliveryOrderEntryGroup>? = null,
    val appliedOrderPromotions: List<CartPromotion>? = null,
    val user: Principal? = null,
    val redeemLoyaltyPoints: Int? = null,
    val rewardLoyaltyPoints: Int? = null,
    val payWithPoints: Int? = null,
    val freeDeliveryThresholdReached: Boolean? = null,
    val incentiveMessages: List<MissedPromotion>? = null,
    val deliverySlot: DeliverySlot? = null,
    val deliveryPromise: DeliveryPromise? = null,
    val payInStoreOperation: Boolean? = null,
    val messages: List<String>? = null,
    val giftCardTransactions: List<com.gartetra.asw.consumer2.network.model.order.GiftCardTransaction>? = null,
)
