/*
 * Renders one online cart entry per lazy list index. The entry at that index goes to
 * OnlineCartItemContent along with shared screen state. Per-row callbacks are built by wrapping
 * the screen-level handlers with the entry, its index and queryState. Quantity editing for the row
 * is enabled only when the list is unfiltered, no restore popup is showing, and queryState holds
 * either no product code or this entry's code.
 */
package app.cart

import L0.A_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.uimodel.OrderEntryUiModel
import checkout.OfflineCartState
import i1.q0

private class IndexedProductCardContent(
    private val items: List<OrderEntryUiModel>,
    private val isFiltered: Boolean,
    private val cartUiState: CartUiState,
    private val showCheckbox: Boolean,
    private val offlineState: OfflineCartState,
    private val lazyListState: A_2,
    private val cartType: CartType,
    private val showBasePrice: Boolean,
    private val onEntrySelected: (OrderEntryUiModel, Int) -> Unit,
    private val onIndexedEntry: (OrderEntryUiModel, Int, Int) -> Unit,
    private val onRemove: (OrderEntryUiModel) -> Unit,
    private val onQuantityUpdate: (Long, Long) -> Unit,
    private val onEntryTwo: (OrderEntryUiModel) -> Unit,
    private val onEntryThree: (OrderEntryUiModel) -> Unit,
    private val onDetails: (String?) -> Unit,
    private val onClear: () -> Unit,
    private val onOpenProduct: (OrderEntryUiModel) -> Unit,
    private val onEntrySelectedThree: (String?, Int) -> Unit,
    private val queryState: q0<String?>
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        renderProductCard(scope, index)
    }

    @Composable
    private fun renderProductCard(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val currentSelectedEntry = queryState.value
        // For an unfiltered list with no restore popup, a null or empty query enables every row,
        // while a query of P2 enables only the row whose productCode is P2.
        val updateQty = !isFiltered &&
            (currentSelectedEntry.isNullOrEmpty() || queryState.value == item.productCode) &&
            !cartUiState.showRestorePopup
        // Handlers that need no row context, such as onRemove, onQuantityUpdate, onDetails and
        // onClear, pass through as given; the wrapped ones are handed queryState along with the
        // index or the entry.
        OnlineCartItemContent(
            showCheckbox = showCheckbox,
            entry = item,
            cartUiState = cartUiState,
            cartState = offlineState,
            lazyListState = lazyListState,
            cartType = cartType,
            isFiltered = isFiltered,
            updateQty = updateQty,
            showBasePrice = showBasePrice,
            onEntrySelected = EntrySelectedActionTwo(onEntrySelected, index, queryState),
            onIndexedEntry = IndexedEntryActionTwo(onIndexedEntry, item, index, queryState),
            onRemove = onRemove,
            onQuantityUpdate = onQuantityUpdate,
            onReplace = EntryRunnableTwo(onEntryTwo, item),
            onEdit = EntryRunnableThree(onEntryThree, item),
            onDetails = onDetails,
            onClear = onClear,
            onOpenProduct = onOpenProduct,
            onSelectEntry = EntrySelectedActionThree(onEntrySelectedThree, index, queryState),
            onProductCodeChanged = QuantityUpdaterTwo(item, queryState)
        )
    }
}
