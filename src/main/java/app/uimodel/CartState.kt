package app.uimodel

import com.gartetra.asw.consumer2.network.model.cart.Cart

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

    /** Both online entries and shopping-list items. */
    fun isMixed(): Boolean = !entries.isNullOrEmpty() && !offlineEntries.isNullOrEmpty()
}
