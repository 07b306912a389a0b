package app.uimodel

import com.gartetra.asw.consumer2.network.model.cart.Cart

/**
 * The customer's online cart as last read from the shop, and whether a read or change is under
 * way.
 */
data class CartState(
    val cart: Cart? = null,
    val isLoading: Boolean = false,
)
