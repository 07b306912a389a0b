/*
 * Pairs a wishlist entry with the product UI state built for it.
 */
package app.wishlist.ui

import app.offers.ProductUiState
import com.gartetra.asw.consumer2.network.model.wishlist.WishListEntry

data class WishlistUiItem(val wishlistEntry: WishListEntry, val productUiState: ProductUiState)
