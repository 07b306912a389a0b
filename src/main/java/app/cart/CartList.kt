/*
 * Builds the scrollable cart list in Jetpack Compose: CartListComposable owns a search-term state
 * and a LazyColumn, and hands the LazyListScope to populateCartItems, which emits every row. Rows
 * come from CartUiState, and online entries fall back to MissingOffersUiState when the main cart
 * state has none. For OFFLINE and ONLINE carts the list is a header, then all offline items, then
 * all online entries. Every other cart type splits both groups by removability and selection
 * around extra headers. ONLINE carts also end with a super-deal row and a summary row when
 * allowed, and user actions go straight up through the callback parameters, some with the entry
 * and its row index added.
 */
package app.cart

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.uimodel.CartAction
import app.uimodel.CartCheckReason
import app.uimodel.OrderEntryUiModel
import app.wishlist.ui.WishListUiState
import checkout.MissingOffersUiState
import com.gartetra.asw.consumer2.network.model.product.Product

/**
 * Holds the only local state, the search term, and renders populateCartItems inside a LazyColumn.
 * Every other parameter is forwarded unchanged, so what is shown depends entirely on the caller's
 * state objects and callbacks.
 */
@Composable
fun CartListComposable(
    modifier: Modifier = Modifier,
    isReadOnly: Boolean = false,
    lazyListState: LazyListState,
    uiState: CartUiState,
    offlineState: MissingOffersUiState? = null,
    wishListUiState: WishListUiState,
    cartType: CartType,
    showBanner:Boolean = false,
    isFastlane:Boolean = false,
    onDeleteOfflineEntry: (CartAction) -> Unit,
    onDeleteOnlineEntry: (OrderEntryUiModel, Int) -> Unit,
    onQuantitySelected: (OrderEntryUiModel, Int, Int) -> Unit,
    onShowQuantityDialog: (String) -> Unit,
    onCheck: (Boolean, CartCheckReason) -> Unit,
    onMarketplaceInfoClick: (OrderEntryUiModel) -> Unit,
    onAddToWishlist: (OrderEntryUiModel) -> Unit,
    onAddSuperDealProductToCart: (String, String) -> Unit,
    onMissingPromotionClick: (String) -> Unit,
    onGoToCheckout: () -> Unit,
    onFastlaneInfoClick: () -> Unit,
    onProductClick: (Product) -> Unit,
    onShowProductRemoveModal: (OrderEntryUiModel, Int) -> Unit,
    onSearch: (String) -> Unit,
) {
    // Remembered across recompositions and shared by every product row: each row reads
    // searchTerm.value and writes it back through updateSearchTerm, so a term set in one row is
    // seen by all. It starts as null and, because it uses remember rather than rememberSaveable,
    // it is lost when this composable leaves the composition or the activity is recreated.
    val searchTerm = remember { mutableStateOf<String?>(null) }
    // The caller's LazyListState drives scrolling, so the scroll position lasts as long as the
    // caller keeps that state. The same state is also handed to every product row.
    LazyColumn(
        modifier = modifier,
        state = lazyListState,
    ) {
        populateCartItems(
            cartType = cartType,
            uiState = uiState,
            offlineState = offlineState,
            isReadOnly = isReadOnly,
            onDeleteOfflineEntry = onDeleteOfflineEntry,
            onCheck = onCheck,
            onSearch = onSearch,
            isFastlane = isFastlane,
            wishListUiState = wishListUiState,
            lazyListState = lazyListState,
            showBanner = showBanner,
            onDeleteOnlineEntry = onDeleteOnlineEntry,
            onQuantitySelected = onQuantitySelected,
            onShowQuantityDialog = onShowQuantityDialog,
            onMarketplaceInfoClick = onMarketplaceInfoClick,
            onAddToWishlist = onAddToWishlist,
            onMissingPromotionClick = onMissingPromotionClick,
            onFastlaneInfoClick = onFastlaneInfoClick,
            onProductClick = onProductClick,
            onShowProductRemoveModal = onShowProductRemoveModal,
            searchTerm = searchTerm,
            onAddSuperDealProductToCart = onAddSuperDealProductToCart,
            onGoToCheckout = onGoToCheckout,
        )
    }
}

/**
 * Emits the list rows into the LazyListScope in a fixed order; this function is not composable
 * itself, only its item lambdas are. The cartType picks one of two layouts, and the ONLINE type
 * adds trailing rows after it. Callbacks that take an index receive the index within the sublist a
 * row was emitted from, not within the full cart.
 */
private fun LazyListScope.populateCartItems(
    cartType: CartType,
    uiState: CartUiState,
    offlineState: MissingOffersUiState?,
    isReadOnly: Boolean,
    onDeleteOfflineEntry: (CartAction) -> Unit,
    onCheck: (Boolean, CartCheckReason) -> Unit,
    onSearch: (String) -> Unit,
    isFastlane:Boolean,
    wishListUiState: WishListUiState,
    lazyListState: LazyListState,
    showBanner:Boolean,
    onDeleteOnlineEntry: (OrderEntryUiModel, Int) -> Unit,
    onQuantitySelected: (OrderEntryUiModel, Int, Int) -> Unit,
    onShowQuantityDialog: (String) -> Unit,
    onMarketplaceInfoClick: (OrderEntryUiModel) -> Unit,
    onAddToWishlist: (OrderEntryUiModel) -> Unit,
    onMissingPromotionClick: (String) -> Unit,
    onFastlaneInfoClick: () -> Unit,
    onProductClick: (Product) -> Unit,
    onShowProductRemoveModal: (OrderEntryUiModel, Int) -> Unit,
    searchTerm: MutableState<String?>,
    onAddSuperDealProductToCart: (String, String) -> Unit,
    onGoToCheckout: () -> Unit,
) {
    // The default header is always the first row, whatever the cart type or contents, so the list
    // is never empty even when there are no items.
    item {
        CartListHeaders()
    }

    when (cartType) {
        // These two types show every offline item and every online entry, with no filtering and no
        // extra headers.
        CartType.OFFLINE, CartType.ONLINE -> {
            // A null cart state gives an empty list, so no offline rows are emitted.
            val offlineItems = uiState.cartState?.offlineItems.orEmpty()

            // LazyColumn requires keys that are unique across the whole list. This key joins
            // index, id and the current offline-item count with no separator: index 1, id x and
            // three items give 1x3. Because the count is part of the key, adding or removing any
            // offline item changes the key of every offline row.
            itemsIndexed(
                items = offlineItems,
                key = { idx, entry -> "${idx}${entry.id}${uiState.cartState?.offlineItems.orEmpty().size}" },
                itemContent = { _, entry ->
                    OfflineCartItemComposable(
                        key = entry.id,
                        entry = entry,
                        cartType = cartType,
                        onDeleteOfflineEntry = { cartType ->
                            onDeleteOfflineEntry(cartType)
                        },
                        onCheck = onCheck,
                        onSearch = onSearch,
                    )
                },
            )

            // Online entries come from the main cart state first, and from the offline state's
            // cart only when that is null. A non-null empty list is used as it is, and if both
            // sources are null the list is empty.
            val items = uiState.cartState?.onlineEntries?: offlineState?.cartState?.onlineEntries ?: listOf()

            // The key joins product code, quantity and entry number with spaces, so P1, 2 and 5
            // give "P1 2 5". A quantity change therefore yields a new key, and Compose treats the
            // row as a new item. previousItem is null for the first row and items[idx - 1]
            // otherwise, and isLastIteration is true only at items.lastIndex.
            itemsIndexed(
                items = items,
                key = { _, entry -> "${entry.productCode} ${entry.quantity} ${entry.entryNumber}" },
                itemContent = { idx, entry ->
                    ProductCartItem(
                        entry = entry,
                        isSelectable = uiState.isSelectableEnabled,
                        isReadonly =  isReadOnly,
                        showStoreCartPrice =  uiState.hasStoreCartPrice,
                        onDeleteOrderEntry = {
                            onDeleteOnlineEntry(entry, idx)
                        },
                        onUpdateEntryAmount =  { orderEntry, quantity ->
                            onQuantitySelected(orderEntry, quantity, idx)
                        },
                        onShowQuantityDialog = onShowQuantityDialog,
                        onCheck = onCheck,
                        canShowInfoButton = entry.canShowInfoButton,
                        isAddToCartEnabled = !isReadOnly,
                        hasOfflineCart = offlineState != null,
                        onDeliveryInformation = {},
                        onMarketplaceInfoClick = {
                            onMarketplaceInfoClick(entry)
                        },
                        onAddToWishlist = {
                            onAddToWishlist(entry)
                        },
                        previousItem = if(idx -1 >= 0) items[idx -1] else null,
                        isLastIteration = idx == items.lastIndex,
                        onMissingPromotionClick = {
                            onMissingPromotionClick(entry.entryNumber.toString())
                        },
                        onFastlaneInfoClick = onFastlaneInfoClick,
                        onProductClick = onProductClick,
                        onShowProductRemoveModal = {
                            onShowProductRemoveModal(entry, idx)
                        },
                        searchTerm = searchTerm.value,
                        updateSearchTerm = { searchTerm.value = it },
                        showSuperDeal = cartType == CartType.ONLINE,
                        lazyListState = lazyListState,
                        isFastlane = isFastlane,
                        shouldRefreshCart = showBanner,
                        )
                },
            )
        }

        //region Cart Types - Rest
        else -> {
            // This extra header appears above everything else in the branch only when the cart
            // state is present and both hasMissedOffers and canCheckout are true. A null cart
            // state makes both comparisons false.
            if (uiState.cartState?.hasMissedOffers == true &&  uiState.cartState?.canCheckout == true) {
                item {
                    CartListHeaders(
                        showMissedOffers = true,
                    )
                }
            }

            // Offline items that are not removable come first
            val offlineItems = uiState
                .cartState
                ?.offlineItems?.filter { !it.isRemovable }
                .orEmpty()

            // Keyed the same way as the unfiltered list, but the index is the position within the
            // non-removable subset, while the appended count is that of all offline items, not of
            // this subset.
            itemsIndexed(
                items = offlineItems,
                key = { idx, entry -> "${idx}${entry.id}${uiState.cartState?.offlineItems.orEmpty().size}" },
                itemContent = { _, entry ->
                    OfflineCartItemComposable(
                        key = entry.id,
                        entry = entry,
                        cartType = cartType,
                        onDeleteOfflineEntry = { cartType ->
                            onDeleteOfflineEntry(cartType)
                        },
                        onCheck = onCheck,
                        onSearch = onSearch,
                    )
                },
            )

            // Unselected online entries, using the same source fallback as above. Indices passed
            // to callbacks refer to this filtered list: with entries A (selected) and B
            // (unselected), B is shown here with idx 0, and onDeleteOnlineEntry receives 0.
            val items = (uiState.cartState?.onlineEntries?: offlineState?.cartState?.onlineEntries ?: listOf())
                .filter { !it.isEntrySelected }

            // Within this branch cartType is never ONLINE, so showSuperDeal is always false for
            // these rows. previousItem and isLastIteration are measured against the unselected
            // list.
            itemsIndexed(
                items = items,
                key = { _, entry -> "${entry.productCode} ${entry.quantity} ${entry.entryNumber}" },
                itemContent = { idx, entry ->
                    ProductCartItem(
                        entry = entry,
                        isSelectable = uiState.isSelectableEnabled,
                        isReadonly =  isReadOnly,
                        showStoreCartPrice =  uiState.hasStoreCartPrice,
                        onDeleteOrderEntry = {
                            onDeleteOnlineEntry(entry, idx)
                        },
                        onUpdateEntryAmount =  { orderEntry, quantity ->
                            onQuantitySelected(orderEntry, quantity, idx)
                        },
                        onShowQuantityDialog = onShowQuantityDialog,
                        onCheck = onCheck,
                        canShowInfoButton = entry.canShowInfoButton,
                        isAddToCartEnabled = !isReadOnly,
                        hasOfflineCart = offlineState != null,
                        onDeliveryInformation = {},
                        onMarketplaceInfoClick = {
                            onMarketplaceInfoClick(entry)
                        },
                        onAddToWishlist = {
                            onAddToWishlist(entry)
                        },
                        previousItem = if(idx -1 >= 0) items[idx -1] else null,
                        isLastIteration = idx == items.lastIndex,
                        onMissingPromotionClick = {
                            onMissingPromotionClick(entry.entryNumber.toString())
                        },
                        onFastlaneInfoClick = onFastlaneInfoClick,
                        onProductClick = onProductClick,
                        onShowProductRemoveModal = {
                            onShowProductRemoveModal(entry, idx)
                        },
                        searchTerm = searchTerm.value,
                        updateSearchTerm = { searchTerm.value = it },
                        showSuperDeal = cartType == CartType.ONLINE,
                        lazyListState = lazyListState,
                        isFastlane = isFastlane,
                        shouldRefreshCart = showBanner,
                        )
                },
            )

            // A second header separates the groups above from the removable offline items and the
            // selected entries. It needs only canCheckout, whatever hasMissedOffers is.
            if (uiState.cartState?.canCheckout == true) {
                item {
                    CartListHeaders(
                        hasMissedOffers = true,
                    )
                }
            }

            // This is the complement of the earlier non-removable filter, so every offline item
            // appears exactly once across the two offline groups.
            val removableItems = uiState
                .cartState
                ?.offlineItems?.filter { it.isRemovable }
                .orEmpty()

            itemsIndexed(
                items = removableItems,
                key = { idx, entry -> "${idx}${entry.id}${uiState.cartState?.offlineItems.orEmpty().size}" },
                itemContent = { _, entry ->
                    OfflineCartItemComposable(
                        key = entry.id,
                        entry = entry,
                        cartType = cartType,
                        onDeleteOfflineEntry = { cartType ->
                            onDeleteOfflineEntry(cartType)
                        },
                        onCheck = onCheck,
                        onSearch = onSearch,
                    )
                },
            )

            // Selected online entries come last, so together with the unselected group each online
            // entry is rendered once. idx restarts at 0 here, so callback indices again refer to
            // this sublist.
            val selectedItems = (uiState.cartState?.onlineEntries?: offlineState?.cartState?.onlineEntries ?: listOf())
                .filter { it.isEntrySelected }
            // Neighbour lookup and last-row detection use selectedItems, so the first selected
            // entry has no previousItem even when unselected entries are shown above it.
            itemsIndexed(
                items = selectedItems,
                key = { _, entry ->  "${entry.productCode} ${entry.quantity} ${entry.entryNumber}" },
                itemContent = { idx, entry ->
                    ProductCartItem(
                        entry = entry,
                        isSelectable = uiState.isSelectableEnabled,
                        isReadonly =  isReadOnly,
                        showStoreCartPrice =  uiState.hasStoreCartPrice,
                        onDeleteOrderEntry = {
                            onDeleteOnlineEntry(entry, idx)
                        },
                        onUpdateEntryAmount =  { orderEntry, quantity ->
                            onQuantitySelected(orderEntry, quantity, idx)
                        },
                        onShowQuantityDialog = onShowQuantityDialog,
                        onCheck = onCheck,
                        canShowInfoButton = entry.canShowInfoButton,
                        isAddToCartEnabled = !isReadOnly,
                        hasOfflineCart = offlineState != null,
                        onDeliveryInformation = {},
                        onMarketplaceInfoClick = {
                            onMarketplaceInfoClick(entry)
                        },
                        onAddToWishlist = {
                            onAddToWishlist(entry)
                        },
                        previousItem = if(idx -1 >= 0) selectedItems[idx -1] else null,
                        isLastIteration = idx == selectedItems.lastIndex,
                        onMissingPromotionClick = {
                            onMissingPromotionClick(entry.entryNumber.toString())
                        },
                        onFastlaneInfoClick = onFastlaneInfoClick,
                        onProductClick = onProductClick,
                        onShowProductRemoveModal = {
                            onShowProductRemoveModal(entry, idx)
                        },
                        searchTerm = searchTerm.value,
                        updateSearchTerm = { searchTerm.value = it },
                        showSuperDeal = cartType == CartType.ONLINE,
                        lazyListState = lazyListState,
                        isFastlane = isFastlane,
                        shouldRefreshCart = showBanner,
                        )
                },
            )
        }
        //endregion
    }

    // Trailing rows are added only for ONLINE carts, after all entries.
    if (cartType == CartType.ONLINE) {
        val superDealProduct = uiState.superDealProduct?.product
        if (superDealProduct != null) {
            // The super-deal row needs a product in the ui state and is hidden in both read-only
            // and fastlane modes.
            if (!isReadOnly && !isFastlane) {
                item {
                    // The result of CartItemComposable is invoked with this LazyItemScope as
                    // receiver, and the super-deal add-to-cart callback is passed through
                    // unchanged.
                    CartItemComposable(
                        uiState,
                        onAddSuperDealProductToCart,
                        superDealProduct,
                    ).invoke(this)
                }
            }
        }

        // The summary with the checkout action is shown only when editing is allowed, so the
        // isReadOnly value passed below is always false.
        if (!isReadOnly) {
            item {
                CartSummaryComposable(
                    uiState,
                    isReadOnly,
                    onGoToCheckout,
                ).invoke(this)
            }
        }
    }
}
