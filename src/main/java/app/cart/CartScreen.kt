/*
 * Renders the cart screen in Compose: a Scaffold whose top bar shows only while the list's first
 * item is visible, with the cart content below and sheets, a toast and dialogs stacked above it in
 * a Box. Each overlay is driven by a remembered Boolean held in CartScreen. Event lambdas passed
 * to the top bar and content set these flags true, and dismiss callbacks set them false, through
 * small private read and write helpers. Cart data, errors and the marketplace shop detail come
 * from CartUiState. User actions go to the caller's callbacks, except delete-all, which first asks
 * for confirmation. Two effects react to state changes: one raises the marketplace dialog when a
 * shop detail arrives, and one sends a cart tracking event.
 */
package app.cart

import analytics.AnalyticsTracker
import app.analytics.event.CartTrackingEvent
import app.cart.topbar.CartTopBar
import app.marketplace.MarketplaceInfoDialog
import app.offers.ProductUiState
import app.uimodel.CartAction
import app.uimodel.CartCheckReason
import app.uimodel.OrderEntryUiModel
import app.wishlist.ui.WishListUiState
import app.ui.common.AppToast
import app.ui.common.DoubleButtonDialog
import dialog.ConfirmDialog
import app.cart.CartAction as CartMenuAction
import app.ui.theme.DeleteConfirmColor
import app.ui.theme.TopBarBackgroundColor
import com.gartetra.asw.consumer2.network.model.product.Product
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

/**
 * Passes the chosen cart type to the caller; the selector sheet's flag is not touched, so picking
 * a type leaves the sheet open until it is dismissed.
 */
private fun runItemCallback(function: (CartType) -> Unit, it: CartType) {
    function(it)
}

/**
 * Clears the flag that shows the cart-type selector sheet.
 */
private fun hideInfoDialog(state: MutableState<Boolean>) {
    setInfoDialogFlag(state, false)
}

/**
 * Clears the flag that shows the more-options sheet.
 */
private fun hideSwitchSheet(state: MutableState<Boolean>) {
    setSwitchSheetFlag(state, false)
}

/**
 * Routes a more-options menu choice: four choices call the matching caller callback at once, while
 * DELETE_ALL only raises the confirmation flag, so nothing is removed until the dialog's confirm
 * button is pressed. No branch clears the menu sheet's own flag.
 */
private fun handleCartMenuAction(
    share: () -> Unit,
    resetOffline: () -> Unit,
    deleteSelectedOffline: () -> Unit,
    orderConfirmation: () -> Unit,
    state: MutableState<Boolean>,
    it: CartMenuAction
) {
    when (it) {
        CartMenuAction.SHARE -> {
            share()
        }

        CartMenuAction.RESET_OFFLINE -> {
            resetOffline()
        }

        CartMenuAction.DELETE_SELECTED_OFFLINE -> {
            deleteSelectedOffline()
        }

        // The actual delete-all runs later, in confirmDeleteAll.
        CartMenuAction.DELETE_ALL -> writeDeleteDialogFlag(state, true)
        CartMenuAction.ORDER_CONFIRMATION -> {
            orderConfirmation()
        }
    }
}

private fun hideOfflineDialog(state: MutableState<Boolean>) {
    writeOfflineDialogFlag(state, false)
}

private fun hideDeleteDialog(state: MutableState<Boolean>) {
    writeDeleteDialogFlag(state, false)
}

/**
 * Runs the caller's delete-all first, then hides the confirmation dialog, both within the one
 * confirm click.
 */
private fun confirmDeleteAll(action: () -> Unit, state: MutableState<Boolean>) {
    action()
    writeDeleteDialogFlag(state, false)
}

/**
 * Serves as the marketplace info dialog's callback: runs the caller's dismiss handler, then lowers
 * the local flag that the shopDetail effect raised.
 */
private fun confirmDeleteSelected(action: () -> Unit, state: MutableState<Boolean>) {
    action()
    writeOutOfStockFlag(state, false)
}

/**
 * Only forwards; the banner's visibility comes from uiState.showOutOfStockPopup, so it goes away
 * only once the caller updates that field.
 */
private fun dismissOutOfStock(action: () -> Unit) {
    action()
}

/**
 * Only forwards; the error dialog stays until the caller sets uiState.error to null.
 */
private fun consumeError(action: () -> Unit) {
    action()
}

/**
 * Each flag helper from here on just gets or sets the value of the state it is given; which flag
 * it touches depends only on the argument, not on the helper's name.
 */
private fun setInfoDialogFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readInfoDialogFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setSwitchSheetFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun writeSearchText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun writeDeleteDialogFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun writeOutOfStockFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSearchActiveFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeSearchActiveFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun writeOfflineDialogFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The public setters and readers delegate to the private helpers and act on exactly the state
 * passed in.
 */
fun setSearchText(state: MutableState<String>, value: String) {
    writeSearchText(state, value)
}

fun setSearchActive(state: MutableState<Boolean>, value: Boolean) {
    writeOfflineDialogFlag(state, value)
}

/**
 * Reading a State value during composition subscribes the caller, so the top bar recomposes when
 * the derived flag flips.
 */
fun isScrolledToTop(state: State<Boolean>): Boolean {
    return readLoadingFlag(state)
}

fun setOutOfStockFlag(state: MutableState<Boolean>, value: Boolean) {
    writeOutOfStockFlag(state, value)
}

/**
 * Used as the tracking guard: true once the cart event has been sent.
 */
fun isOfflineDialogShown(state: MutableState<Boolean>): Boolean {
    return readSearchActiveFlag(state)
}

fun setOutOfStockShown(state: MutableState<Boolean>, value: Boolean) {
    writeSearchActiveFlag(state, value)
}

fun setInfoDialogShown(state: MutableState<Boolean>, value: Boolean) {
    setInfoDialogFlag(state, value)
}

fun setSwitchSheetShown(state: MutableState<Boolean>, value: Boolean) {
    setSwitchSheetFlag(state, value)
}

/**
 * All overlay flags are remembered, so they survive recomposition but start over as false or empty
 * when the screen leaves composition. The caller's modifier is applied only to the top bar, not to
 * the root Box.
 */
@Composable
fun CartScreen(
    modifier: Modifier = Modifier,
    uiState: CartUiState,
    productList: List<ProductUiState>? = null,
    wishListUiState: WishListUiState,
    onQuantitySelected: (OrderEntryUiModel, Int, Int) -> Unit,
    onDeleteOnlineEntry: (OrderEntryUiModel, Int) -> Unit,
    onDeleteOfflineEntry: (CartAction) -> Unit,
    onRestoreEntry: () -> Unit,
    onSwitchCartType: (CartType) -> Unit,
    onCheck: (Boolean, CartCheckReason) -> Unit,
    onShareItems: () -> Unit,
    onDeleteAllItems: () -> Unit,
    onDeleteSelectedItems: () -> Unit,
    onResetOfflineItems: () -> Unit,
    onMarketplaceInfoClick: (OrderEntryUiModel) -> Unit,
    onDismissMarketplaceInfoDialog: () -> Unit,
    onAddToWishlist: (OrderEntryUiModel) -> Unit,
    onAddSuperDealProductToCart: (productName: String, productUid: String) -> Unit,
    onErrorConsumed: () -> Unit,
    onGoToOrderConfirmation: () -> Unit,
    onMissingPromotionClick: (String) -> Unit,
    onGoToCheckout: () -> Unit,
    onOpenSearch: () -> Unit,
    onSearchByScan: () -> Unit,
    onFastlaneInfoClick: () -> Unit,
    onProductClick: (Product) -> Unit,
    onShowProductRemoveModal: (OrderEntryUiModel, Int) -> Unit,
    onSearch: (String) -> Unit,
    onDismissOutOfStockPopup: () -> Unit
) {
    // Status bar insets become padding on the top bar, keeping it clear of the system bar.
    val windowInsets = WindowInsets.statusBars.asPaddingValues()
    val listState = rememberLazyListState()
    // derivedStateOf makes readers recompose only when the Boolean changes, not on every scroll
    // offset change; remember keeps the same derived state across recompositions.
    val scrolledAtTop = remember { derivedStateOf { isScrollAtTop(listState) } }
    val showInfoDialog = remember { mutableStateOf(false) }
    // Drives the more-options sheet.
    val showMoreDialog = remember { mutableStateOf(false) }
    // Text for the error toast, written together with showSwitchSheet by the content's message
    // callback.
    val searchText = remember { mutableStateOf("") }
    // Drives the error toast's visibility.
    val showSwitchSheet = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Local flag for the marketplace info dialog, separate from uiState.showOutOfStockPopup, which
    // drives the banner.
    val showOutOfStockPopup = remember { mutableStateOf(false) }
    // Becomes true after the first cart tracking event and guards against sending another.
    val outofstockPopupShown = remember { mutableStateOf(false) }

    // Keyed on shopDetail, so it reruns whenever the detail changes; only a non-null value raises
    // the dialog flag, and a change back to null leaves the flag as it is.
    LaunchedEffect(uiState.shopDetail) {
        if (uiState.shopDetail != null) {
            setOutOfStockFlag(showOutOfStockPopup, true)
        }
    }

    // Reruns for each new cartState; a null state or cart does nothing, and the guard flag is set
    // after the first non-null cart.
    LaunchedEffect(uiState.cartState) {
        uiState.cartState?.cart?.let { cart ->
            // The cart is tracked only once while this screen is shown.
            if (!isOfflineDialogShown(outofstockPopupShown)) {
                AnalyticsTracker.track(CartTrackingEvent(cart))
            }
            setOutOfStockShown(outofstockPopupShown, true)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                Column {
                    // Item index 0 at the top shows the bar; as soon as item 1 is first visible it
                    // animates out.
                    AnimatedVisibility(visible = isScrolledToTop(scrolledAtTop)) {
                        // The first lambda opens the cart-type sheet, the second the more-options
                        // sheet.
                        CartTopBar(
                            modifier.padding(windowInsets).background(TopBarBackgroundColor).height(56.dp),
                            uiState.cartType,
                            uiState.user,
                            { setInfoDialogShown(showInfoDialog, true) },
                            { setSwitchSheetShown(showMoreDialog, true) }
                        )
                    }
                    // The online cart's free-shipping incentive, under the bar.
                    if (uiState.cartType == CartType.ONLINE && !uiState.incentiveMessages.isNullOrEmpty()) {
                        CartFreeShippingComposable(incentiveMessages = uiState.incentiveMessages)
                    }
                }
            }
        ) { innerPadding ->
            CartComposableContent(
                Modifier,
                uiState.cartType,
                uiState,
                productList,
                wishListUiState,
                isScrolledToTop(scrolledAtTop),
                innerPadding,
                listState,
                onDeleteOfflineEntry,
                onDeleteOnlineEntry,
                onQuantitySelected,
                onRestoreEntry,
                { message ->
                    setSearchActive(showSwitchSheet, true)
                    // Stores the message the error toast shows; the line before raised its
                    // visibility flag.
                    setSearchText(searchText, message)
                },
                onCheck,
                onMarketplaceInfoClick,
                onAddToWishlist,
                onAddSuperDealProductToCart,
                onMissingPromotionClick,
                onGoToCheckout,
                onOpenSearch,
                onSearchByScan,
                onFastlaneInfoClick,
                onProductClick,
                onShowProductRemoveModal,
                onSearch
            )
        }

        // Selecting a type forwards it to onSwitchCartType; only onDismiss lowers the flag.
        if (readOfflineDialogFlag(showInfoDialog)) {
            cartTypeSelectorSheet(
                currentCartType = uiState.cartType,
                onCartTypeSelection = { runItemCallback(onSwitchCartType, it) },
                onDismiss = { hideInfoDialog(showInfoDialog) }
            )
        }

        // This flag is set by the second top bar callback. Without online entries share and delete
        // are greyed out; the shopping list's reset and delete need a list.
        if (readInfoDialogFlag(showMoreDialog)) {
            // Both flags treat a null cartState the same as an empty list, so a cart with no
            // loaded state gets a disabled menu and no offline editing.
            cartMoreBottomSheetDialog(
                cartType = uiState.cartType,
                isDisabled = uiState.cartState?.entries.isNullOrEmpty(),
                isOfflineEditingEnabled = !uiState.cartState?.offlineEntries.isNullOrEmpty(),
                onDismiss = { hideSwitchSheet(showMoreDialog) },
                onMoreItemSelected = { action ->
                    handleCartMenuAction(
                        share = onShareItems,
                        resetOffline = onResetOfflineItems,
                        deleteSelectedOffline = onDeleteSelectedItems,
                        orderConfirmation = onGoToOrderConfirmation,
                        state = showDeleteDialog,
                        it = action
                    )
                }
            )
        }

        // Dismissing the toast lowers only its flag; the stored text stays until the next message
        // overwrites it.
        Column {
            AppToast.errorToast(
                message = readSearchText(searchText),
                show = readSwitchSheetFlag(showSwitchSheet),
                onDismiss = { hideOfflineDialog(showSwitchSheet) }
            )
        }

        // Dismissing only closes the dialog; confirming deletes everything and then closes it.
        if (readDeleteDialogFlag(showDeleteDialog)) {
            DoubleButtonDialog(
                title = stringResource(2131952573),
                text = stringResource(2131952137),
                confirmText = stringResource(2131952136),
                dismissText = stringResource(2131952135),
                confirmColor = DeleteConfirmColor,
                onDismiss = { hideDeleteDialog(showDeleteDialog) },
                onConfirm = { confirmDeleteAll(onDeleteAllItems, showDeleteDialog) }
            )
        }

        // Shows whatever uiState.shopDetail currently holds while the local flag is up.
        if (readOutOfStockFlag(showOutOfStockPopup)) {
            MarketplaceInfoDialog(
                uiState.shopDetail,
                { confirmDeleteSelected(onDismissMarketplaceInfoDialog, showOutOfStockPopup) }
            )
        }

        // Visibility is owned by the ui state rather than a local flag.
        if (uiState.showOutOfStockPopup) {
            MessageBanner(
                onDismiss = { dismissOutOfStock(onDismissOutOfStockPopup) }
            )
        }

        // Any non-null error shows the same dialog; its text does not depend on which error
        // occurred.
        if (uiState.error != null) {
            ConfirmDialog(
                Modifier,
                stringResource(2131952702),
                stringResource(2131952701),
                painterResource(2131165600),
                null,
                false,
                { consumeError(onErrorConsumed) }
            )
        }
    }
}

/**
 * Looks only at the index, not the offset: item 0 scrolled 300 px up still counts as the top,
 * while item 1 being first does not.
 */
private fun isScrollAtTop(listState: LazyListState): Boolean {
    return listState.firstVisibleItemIndex == 0
}

private fun readSearchText(state: MutableState<String>): String {
    return state.value
}

private fun readSwitchSheetFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readDeleteDialogFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readOutOfStockFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readLoadingFlag(state: State<Boolean>): Boolean {
    return state.value
}

private fun readOfflineDialogFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}
