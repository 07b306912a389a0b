/*
 * Renders one online cart entry per lazy list index and also marks whether that entry's product is
 * in the wishlist. The row's entry, the shared screen state and the wishlist flag go to
 * OnlineCartItemContent. Per-row callbacks are made by wrapping the screen handlers around the
 * entry, its index and queryState. Quantity editing is allowed only for an unfiltered list with no
 * restore popup and a query that is empty or equals this entry's product code.
 */
package app.cart

import L0.A_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.uimodel.OrderEntryUiModel
import app.wishlist.ui.WishListUiState
import checkout.OfflineCartState
import i1.q0

private class IndexedSelectableItemContent(
    private val items: List<OrderEntryUiModel>,
    private val isFiltered: Boolean,
    private val cartUiState: CartUiState,
    private val wishlist: WishListUiState,
    private val showCheckbox: Boolean,
    private val offlineState: OfflineCartState,
    private val lazyListState: A_2,
    private val cartType: CartType,
    private val showBasePrice: Boolean,
    private val onEntrySelected: (OrderEntryUiModel, Int) -> Unit,
    private val onIndexedEntry: (OrderEntryUiModel, Int, Int) -> Unit,
    private val onRemove: (OrderEntryUiModel) -> Unit,
    private val onQuantityUpdate: (Long, Long) -> Unit,
    private val onEntryFour: (OrderEntryUiModel) -> Unit,
    private val onEntryFive: (OrderEntryUiModel) -> Unit,
    private val onDetails: (String?) -> Unit,
    private val onClear: () -> Unit,
    private val onProductClick: (Int) -> Unit,
    private val onEntrySelectedFive: (String?, Int) -> Unit,
    private val queryState: q0<String?>
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        renderSelectableItem(scope, index)
    }

    @Composable
    private fun renderSelectableItem(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val currentSelectedEntry = queryState.value
        // With isFiltered true the result is false whatever the query; when the list is
        // unfiltered, a query of P2 leaves only the P2 row editable.
        val updateQty = !isFiltered &&
            (currentSelectedEntry.isNullOrEmpty() || queryState.value == item.productCode) &&
            !cartUiState.showRestorePopup
        // Scans every wishlist item each time this row renders; an entry without a product has a
        // null code and so matches no non-null productCode.
        val itemInWishlist = wishlist.items.any { it.wishlistEntry.product?.code == item.productCode }
        // Unlike the other handlers, product opening is wrapped with the row index through
        // ProductClickAction, so onProductClick receives a position rather than an entry.
        OnlineCartItemContent(
            showCheckbox = showCheckbox,
            entry = item,
            cartUiState = cartUiState,
            cartState = offlineState,
            lazyListState = lazyListState,
            cartType = cartType,
            isFiltered = isFiltered,
            itemInWishlist = itemInWishlist,
            updateQty = updateQty,
            showBasePrice = showBasePrice,
            onEntrySelected = EntrySelectedActionFour(onEntrySelected, index, queryState),
            onIndexedEntry = IndexedEntryActionThree(onIndexedEntry, item, index, queryState),
            onRemove = onRemove,
            onQuantityUpdate = onQuantityUpdate,
            onReplace = EntryRunnableFour(onEntryFour, item),
            onEdit = EntryRunnableFive(onEntryFive, item),
            onDetails = onDetails,
            onClear = onClear,
            onOpenProduct = ProductClickAction(index, onProductClick),
            onSelectEntry = EntrySelectedActionFive(onEntrySelectedFive, index, queryState),
            onProductCodeChanged = ProductCodeSliderCallback(item, queryState)
        )
    }
}
