package app.uimodel

import app.ext.formatValueOrNull
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.cart.CartPromotion

/**
 * The customer's online cart as last read from the shop, and whether a read or change is under
 * way; for the cart screen also its rows ([entries]) and the offline shopping list
 * ([offlineEntries]).
 */
data class CartState(
    val cart: Cart? = null,
    val isLoading: Boolean = false,
    val entries: List<OrderEntryUiModel>? = null,
    val offlineEntries: List<CartAction>? = null,
) {
    /** A product that can no longer be ordered (the shop marks it not purchasable). */
    fun isForbidden(productCode: String): Boolean =
        cart?.entries?.any { it.product?.code == productCode && it.product?.purchasable == false } == true

    /** The cart screen's names for [entries] and [offlineEntries]. */
    val onlineEntries: List<OrderEntryUiModel>? get() = entries
    val offlineItems: List<CartAction>? get() = offlineEntries

    /** The shop's messages on the cart, shown once before checkout. */
    val messages: List<String>? get() = cart?.messages

    /** Store prices are not known for the shopping list's items. */
    val hasStoreCartPrice: Boolean get() = false
    val canCheckout: Boolean get() = !entries.isNullOrEmpty()
    val hasMissedOffers: Boolean get() = entries?.any { !it.missedOfferMessages.isNullOrEmpty() } == true
    val isCheckoutBlocked: Boolean get() = !canCheckout || cart?.entries?.any { it.product?.purchasable == false } == true

    // The summary's figures, from the cart.
    val orderEntries: List<OrderEntryUiModel>? get() = entries
    val cartId: String? get() = cart?.code
    val itemCount: Int get() = cart?.totalItems ?: entries?.size ?: 0
    val totalPrice: String? get() = cart?.totalPrice.formatValueOrNull()
    val subtotalText: String? get() = cart?.subTotal.formatValueOrNull()
    val savingsText: String? get() = cart?.discountPrice?.takeIf { (it.value ?: 0.0) > 0.0 }.formatValueOrNull()
    val deliveryText: String? get() = cart?.deliveryCost.formatValueOrNull()
    val loyaltyText: String? get() = cart?.rewardLoyaltyPoints?.takeIf { it > 0 }?.toString()
    val promotions: List<CartPromotion> get() = cart?.appliedOrderPromotions.orEmpty()
    val taxes: List<TaxUiModel> get() = emptyList()
    /** The gift cards paying part of the cart. */
    val giftCardTransactions get() = cart?.giftCardTransactions

    /** Both online entries and shopping-list items. */
    fun isMixed(): Boolean = !entries.isNullOrEmpty() && !offlineEntries.isNullOrEmpty()
}
