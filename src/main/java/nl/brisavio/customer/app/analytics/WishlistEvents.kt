/*
 * Defines the add_to_wishlist and remove_from_wishlist analytics events, which share one parameter
 * builder. Each event builds its map once, when it is constructed, and returns that same map from
 * params().
 */
package nl.brisavio.customer.app.analytics

import analytics.ParamValue
import app.productlist.ProductListId
import app.productlist.actions.ItemRowCount
import com.gartetra.asw.consumer2.network.model.product.Product
import tracking.TrackingEvent

/** A product added to the wishlist from a list (one-based position). */
class WishlistAddEvent(
    product: Product,
    itemIndex: Int?,
    listId: ProductListId,
    displayMode: ItemRowCount? = null,
    isSponsored: Boolean = false,
) : TrackingEvent("add_to_wishlist") {
    private val params = wishlistParams(product, itemIndex, listId, displayMode, isSponsored)
    override fun params() = params
}

/** A product taken off the wishlist (one-based position). */
class WishlistChangeEvent(
    product: Product,
    itemIndex: Int?,
    listId: ProductListId,
    displayMode: ItemRowCount? = null,
    isSponsored: Boolean = false,
) : TrackingEvent("remove_from_wishlist") {
    private val params = wishlistParams(product, itemIndex, listId, displayMode, isSponsored)
    override fun params() = params
}

/**
 * Missing inputs become null values, not missing keys. A product without a code, no index or no
 * display mode gives null for item_id, index or display_mode. item_list_id and sponsored are
 * always set; for example, sponsored is "false" by default.
 */
private fun wishlistParams(product: Product, itemIndex: Int?, listId: ProductListId, displayMode: ItemRowCount?, isSponsored: Boolean) =
    mapOf(
        "item_id" to product.code?.let(::ParamValue),
        "item_name" to product.name?.let(::ParamValue),
        "index" to itemIndex?.let { ParamValue(it.toString()) },
        "item_list_id" to ParamValue(listId.toString()),
        "display_mode" to displayMode?.let { ParamValue(it.itemRowCount.toString()) },
        "sponsored" to ParamValue(isSponsored.toString()),
    )
