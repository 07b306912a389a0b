package com.gartetra.asw.consumer2.network.model.order

import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.cart.CartPromotion
import com.gartetra.asw.consumer2.network.model.product.MissedPromotion
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.gartetra.asw.consumer2.network.model.store.StoreStockLevel

/** API model, read from JSON with Gson. */
data class OrderEntry(
    val entryNumber: Int? = null,
    val quantity: Long? = null,
    val product: Product? = null,
    val basePrice: Price? = null,
    val totalPrice: Price? = null,
    val deliveryPointOfService: StoreStock? = null,
    val shopId: String? = null,
    val shopName: String? = null,
    val offerId: String? = null,
    val isGwp: Boolean? = null,
    val giveAway: Boolean? = null,
    val freeSample: Boolean? = null,
    val redeemLoyaltyPointsForProduct: Int? = null,
    val points: Int? = null,
    val displayPrice: Price? = null,
    val basePriceWithFullDiscount: Price? = null,
    val missedOfferMessages: List<MissedPromotion>? = null,
    val appliedPromotions: List<CartPromotion>? = null,
    val stockData: StoreStockLevel? = null,
)
