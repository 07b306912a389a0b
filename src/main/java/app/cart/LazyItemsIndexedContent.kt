/*
 * Renders one cart row per list index and hands everything to OnlineCartItemContent. It works out
 * from the shared productCodeState whether the row may show selection, and wraps incoming
 * callbacks with the row's index or entry. Every row rendered by this instance reads the same
 * productCodeState. Once that state holds a non-empty code, hasSelection is false for rows with
 * any other product code.
 */
package app.cart

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.uimodel.OrderEntryUiModel
import checkout.MissingOffersUiState

internal class LazyItemsIndexedContent(
    private val items: List<OrderEntryUiModel>,
    private val isSearching: Boolean,
    private val cartUiState: CartUiState,
    private val isSignedIn: Boolean,
    private val missingOffers: MissingOffersUiState?,
    private val listState: LazyListState,
    private val cartType: CartType,
    private val isEditable: Boolean,
    private val onEntryChanged: CartEntriesChangedCallback,
    private val onEntryDetail: CartEntryDetailCallback,
    private val onQuantityChanged: (OrderEntryUiModel?) -> Unit,
    private val onEntryRemoved: (OrderEntryAffiliateCode?, List<String>?) -> Unit,
    private val onMoveEntry: (OrderEntryUiModel?) -> Unit,
    private val onSaveForLater: CartAddToWishlistEmarsysCallback,
    private val onShowDetail: (ShoppingListProduct.WootProduct?) -> Unit,
    private val onTapAction: () -> Unit,
    private val onSlideUpdated: (String) -> Unit,
    private val onQuantityUpdate: (String?, OrderEntryAffiliateCode) -> Unit,
    private val productCodeState: MutableState<String?>,
) {
    @Composable
    fun renderItem(itemScope: LazyItemScope, index: Int) {
        // index must be inside items, or this lookup throws before anything is composed.
        val entry = items[index]
        // Selection is offered only outside search, when no code is held or the held code equals
        // this entry's, and while the restore popup is hidden; e.g. held "A" with entry "B" gives
        // false, held "" with entry "B" gives true.
        val hasSelection = if (!isSearching) {
            val state = productCodeState.value
            (state.isNullOrEmpty() || productCodeState.value == entry.productCode) &&
                !cartUiState.showRestorePopup
        } else {
            false
        }
        // remember returns the same wrapper across recompositions until one of its keys changes,
        // so OnlineCartItemContent keeps receiving stable callback instances for this row.
        val entryChangedAction = remember(onEntryChanged, index) {
            EntrySelectedAction(onEntryChanged, index, productCodeState)
        }
        val entryDetailAction = remember(onEntryDetail, entry, index) {
            IndexedEntryAction(onEntryDetail, entry, index, productCodeState)
        }
        val moveEntryAction = remember(onMoveEntry, entry) {
            EntryRunnable(onMoveEntry, entry)
        }
        val saveForLaterAction = remember(onSaveForLater, entry) {
            EntryRunnableCopy(onSaveForLater, entry)
        }
        val quantityUpdateAction = remember(onQuantityUpdate, index) {
            EntrySelectedActionCopy(onQuantityUpdate, index, productCodeState)
        }
        // Keyed on entry alone, so the productCodeState captured at first creation stays in use
        // until entry changes.
        val slideUpdatedAction = remember(entry) {
            QuantityUpdater(entry, productCodeState)
        }

        // onQuantityChanged, onEntryRemoved, onShowDetail, onTapAction and onSlideUpdated pass
        // straight through; the remembered wrappers are built with this row's index or entry.
        OnlineCartItemContent(
            isSignedIn = isSignedIn,
            entry = entry,
            cartUiState = cartUiState,
            missingOffers = missingOffers,
            listState = listState,
            cartType = cartType,
            isSearching = isSearching,
            hasSelection = hasSelection,
            isEditable = isEditable,
            onEntryChanged = entryChangedAction,
            onEntryDetail = entryDetailAction,
            onQuantityChanged = onQuantityChanged,
            onEntryRemoved = onEntryRemoved,
            onMoveEntry = moveEntryAction,
            onSaveForLater = saveForLaterAction,
            onShowDetail = onShowDetail,
            onTapAction = onTapAction,
            onSlideUpdated = onSlideUpdated,
            onQuantityUpdate = quantityUpdateAction,
            onSliderDropdown = slideUpdatedAction,
        )
    }
}
