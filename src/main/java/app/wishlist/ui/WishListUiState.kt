/*
 * Holds one immutable wishlist screen state; cart quantity bounds default to 1 and 15.
 */
package app.wishlist.ui

data class WishListUiState(
    val items: List<WishlistUiItem> = emptyList(),
    val isAvailable: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null,
    val defaultMinCartQuantity: Int = 1,
    val defaultMaxXCartQuantity: Int = 15,
)
