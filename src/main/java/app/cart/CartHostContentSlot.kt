/*
 * Connects a CartViewModel and the host's callbacks to CartScreen. renderCartHost reads the cart
 * state and entry list, wraps each action in a remembered lambda or function object, and passes
 * them to CartScreen as its event handlers. Many handlers forward to a single view model call.
 * Others go to host callbacks, or first check whether a user is logged in. Three caller-owned
 * MutableState holders drive the remove dialog: an entry and a quantity are stored, the dialog
 * opens, and confirming applies them. A fourth flag shows an out-of-stock bottom sheet with a
 * checkout button.
 */
package app.cart

import android.content.Context
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.offers.ProductUiState
import app.ui.common.DoubleButtonDialog
import app.ui.common.ModalBottomSheet
import app.ui.common.FormStepAction
import app.uimodel.CartAction
import app.uimodel.CartCheckReason
import app.uimodel.OrderEntryUiModel
import app.wishlist.ui.WishListUiState
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.user.User
import nl.brisavio.customer.R as I18nR
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.utils.ConnectionUiState

/**
 * Keeps no state of its own: the MutableState fields come in through the constructor, so their
 * values last only as long as the caller keeps those holders.
 */
public class CartHostContentSlot(
    private val cartViewModel: CartViewModel,
    private val wishListUiState: WishListUiState,
    private val onUserSelection: (User, OrderEntryUiModel) -> Unit,
    private val cartState: State<CartUiState>,
    private val onAddToCart: () -> Unit,
    private val onMessage: (String) -> Unit,
    private val onCheckUser: (User, Boolean, Boolean) -> Unit,
    private val onShowInfo: () -> Unit,
    private val onHideInfo: () -> Unit,
    private val onDismissWarning: () -> Unit,
    private val context: Context,
    private val connectionState: State<ConnectionUiState>,
    private val onSearch: (String) -> Unit,
    private val onRetry: () -> Unit,
    private val cartEntries: State<List<ProductUiState>>,
    private val selectedEntry: MutableState<OrderEntryUiModel?>,
    private val pendingQuantity: MutableState<Int?>,
    private val showSwitchSheet: MutableState<Boolean>,
    private val showOutOfStock: MutableState<Boolean>,
    private val navController: NavHostController
) {

    /**
     * Backs CartScreen's onDeleteOfflineEntry and passes the CartAction through unchanged.
     */
    private fun removeEntry(entry: CartAction) {
        cartViewModel.removeOfflineEntry(entry)
    }

    private fun setEntryChecked(checked: Boolean, entry: CartCheckReason) {
        cartViewModel.setEntrySelected(checked, entry)
    }

    /**
     * Backs CartScreen's onResetOfflineItems.
     */
    private fun refreshCart() {
        cartViewModel.resetSelectedItems()
    }

    /**
     * Backs CartScreen's onDeleteSelectedItems.
     */
    private fun onCartLoaded() {
        cartViewModel.deleteSelectedItems()
    }

    /**
     * Backs CartScreen's onDeleteAllItems.
     */
    private fun dismissDialog() {
        cartViewModel.deleteAllItems()
    }

    /**
     * Backs CartScreen's onMarketplaceInfoClick.
     */
    private fun selectProduct(entry: OrderEntryUiModel) {
        cartViewModel.reloadEntry(entry)
    }

    /**
     * Reads the state when called, not when composed, so a login after rendering is seen. onSelect
     * returns Unit, which is never null, so the elvis branch runs only when there is no user.
     */
    private fun notifyUserSelection(
        onSelect: (User, OrderEntryUiModel) -> Unit,
        cartStateRef: State<CartUiState>,
        entry: OrderEntryUiModel
    ) {
        // A guest is asked to log in first.
        cartStateRef.value.user?.let { onSelect(it, entry) } ?: onShowInfo()
    }

    /**
     * Backs onAddSuperDealProductToCart; the product code and quantity are passed on as the same
     * strings CartScreen supplied.
     */
    private fun updateQuantity(productCode: String, quantity: String) {
        cartViewModel.addSuperDealProductToCart(productCode, quantity)
    }

    // A logged-in user is checked directly; otherwise the view model is flagged and the info is shown
    private fun checkUser() {
        val user = cartState.value.user
        if (user != null) {
            onCheckUser(user, false, true)
        } else {
            // Only the guest branch raises the signing-in flag; the logged-in branch leaves it
            // untouched.
            cartViewModel.setSigningIn(true)
            onShowInfo()
        }
    }

    private fun openProductDetail(
        context: Context,
        connectionStateRef: State<ConnectionUiState>,
        product: Product
    ) {
        // The parameters shadow the same-named fields, and the wrapper passes those fields in. A
        // product opens only when the connection state equals the exact string "CONNECTED" and the
        // context is a MainTabActivity; in every other case the tap does nothing.
        if (connectionStateRef.value.connectionState == "CONNECTED") {
            (context as? MainTabActivity)?.openProduct(product)
        }
    }

    // Remembers the entry and quantity and opens the confirmation dialog
    private fun setPendingQuantity(
        selectedEntryState: MutableState<OrderEntryUiModel?>,
        pendingQuantityState: MutableState<Int?>,
        dialogState: MutableState<Boolean>,
        entry: OrderEntryUiModel,
        quantity: Int
    ) {
        // Example: choosing quantity 2 on entry E stores E and 2, then sets the flag, so the
        // dialog renders until it is confirmed or dismissed.
        selectedEntryState.value = entry
        pendingQuantityState.value = quantity
        dialogState.value = true
    }

    /**
     * Backs CartScreen's onSearch and delivers its string to the constructor's onSearch.
     */
    private fun forwardMessage(onForward: (String) -> Unit, message: String) {
        onForward(message)
    }

    /**
     * The out-of-stock sheet's dismiss request; this is the only shown place that clears the flag.
     */
    private fun hideOutOfStockSheet(sheetState: MutableState<Boolean>) {
        sheetState.value = false
    }

    /**
     * The dialog's dismiss path only closes it. The stored entry and quantity stay until the next
     * selection overwrites them.
     */
    private fun hideSwitchDialog(dialogState: MutableState<Boolean>) {
        dialogState.value = false
    }

    // Applies the pending quantity to the selected entry, if both are set, and closes the dialog
    private fun confirmPendingQuantity(
        selectedEntryState: MutableState<OrderEntryUiModel?>,
        pendingQuantityState: MutableState<Int?>,
        viewModel: CartViewModel,
        dialogState: MutableState<Boolean>
    ) {
        // Example: with E and 2 stored, confirming calls deleteEntry(E, 2) and clears both
        // holders. If either holder is null, nothing is applied.
        val entry = selectedEntryState.value
        val quantity = pendingQuantityState.value
        if (entry != null && quantity != null) {
            viewModel.deleteEntry(entry, quantity)
            selectedEntryState.value = null
            pendingQuantityState.value = null
        }
        // Runs on every path, so a confirm with missing data still closes the dialog.
        dialogState.value = false
    }

    /**
     * Backs onDeleteOnlineEntry and calls deleteEntry at once, without the confirmation dialog
     * that setPendingQuantity opens.
     */
    private fun setEntryQuantity(entry: OrderEntryUiModel, quantity: Int) {
        cartViewModel.deleteEntry(entry, quantity)
    }

    /**
     * updateEntry takes the index first. The wrapper receives (entry, qty, index) from CartScreen
     * and reorders them, so entry E, qty 4, index 1 becomes updateEntry(1, E, 4).
     */
    private fun updateEntryQuantity(entry: OrderEntryUiModel, index: Int, quantity: Int) {
        cartViewModel.updateEntry(index, entry, quantity)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun renderCartHost(onShowTooltip: (FormStepAction) -> Unit) {
        // Reading both State values here subscribes this composable, so it recomposes and hands
        // fresh data to CartScreen whenever either value changes.
        val currentCartState = cartState.value
        val currentEntries = cartEntries.value

        // Stable remembered lambdas capturing ViewModel actions and current context
        val onPrimaryAction = remember(cartViewModel) { CartRestoreRef(cartViewModel) }
        // Keyed only on the view model, these are rebuilt only when the view model instance
        // changes. This keeps CartScreen's parameters stable across ordinary recompositions.
        val onEntryAction = remember(cartViewModel) { SwitchCartTypeRef(cartViewModel) }
        val onShareShoppingList = remember(cartViewModel) { ShareShoppingListFunction(cartViewModel) }
        val onClearMarketplaceSellerInfo = remember(cartViewModel) {
            ClearMarketplaceSellerInfoFunction(cartViewModel)
        }
        val onClearErrors = remember(cartViewModel) { ClearErrorsFunction(cartViewModel) }
        val onRemove = remember(cartViewModel) {
            { entry: CartAction -> removeEntry(entry) }
        }
        val onCheckedChangeWrapper = remember(cartViewModel) {
            { checked: Boolean, entry: CartCheckReason -> setEntryChecked(checked, entry) }
        }
        val onRefreshWrapper = remember(cartViewModel) { { refreshCart() } }
        val onLoadedWrapper = remember(cartViewModel) { { onCartLoaded() } }
        val onDismissWrapper = remember(cartViewModel) { { dismissDialog() } }
        val onSelectProductWrapper = remember(cartViewModel) {
            { entry: OrderEntryUiModel -> selectProduct(entry) }
        }
        val onUpdateEntryQtyWrapper = remember(cartViewModel) {
            { entry: OrderEntryUiModel, qty: Int, index: Int -> updateEntryQuantity(entry, index, qty) }
        }
        val onSetEntryQtyWrapper = remember(cartViewModel) {
            { entry: OrderEntryUiModel, qty: Int -> setEntryQuantity(entry, qty) }
        }
        // Keyed on the State object, not its value, so the lambda stays the same as the cart
        // updates yet still reads the newest user when invoked.
        val onUserSelectionWrapper = remember(onUserSelection, cartState) {
            { entry: OrderEntryUiModel -> notifyUserSelection(onUserSelection, cartState, entry) }
        }
        val onUpdateQuantityWrapper = remember(cartViewModel) {
            { product: String, quantity: String -> updateQuantity(product, quantity) }
        }
        val onAddToCartWrapper = remember(onAddToCart) { { onAddToCart() } }
        // checkUser reads this instance's fields directly, so these keys only decide when a new
        // lambda is built.
        val onCheckUserWrapper = remember(cartState, onCheckUser, cartViewModel, onShowInfo) {
            { checkUser() }
        }
        // Both strings are looked up through context each time the tooltip is requested, not at
        // composition.
        val onShowTooltipWrapper = remember(onShowTooltip, context) {
            {
                onShowTooltip(
                    FormStepAction(
                        title = context.getString(I18nR.string.offer_setSale_tooltip_title),
                        body = context.getString(I18nR.string.offer_setSale_tooltip_details),
                        imageRes = 2131165476
                    )
                )
            }
        }
        val onSelectOfflineWrapper = remember(connectionState, context) {
            { product: Product -> openProductDetail(context, connectionState, product) }
        }
        // Remembered with no keys, so the lambda is built once and keeps the MutableState holders
        // it captured then.
        val onSelectEntryToSwitchWrapper = remember {
            { entry: OrderEntryUiModel, quantity: Int ->
                setPendingQuantity(selectedEntry, pendingQuantity, showSwitchSheet, entry, quantity)
            }
        }
        val onErrorMessageWrapper = remember(onSearch) {
            { msg: String -> forwardMessage(onSearch, msg) }
        }
        // Backs onDismissOutOfStockPopup and does not touch showOutOfStock, which only the bottom
        // sheet's dismiss clears.
        val onRetryWrapper = remember(cartViewModel) {
            { cartViewModel.closeOutOfStockPopup() }
        }

        // onMessage, onHideInfo and onDismissWarning are passed unwrapped, as
        // onMissingPromotionClick, onOpenSearch and onSearchByScan.
        CartScreen(
            uiState = currentCartState,
            productList = currentEntries,
            wishListUiState = wishListUiState,
            onQuantitySelected = onUpdateEntryQtyWrapper,
            onDeleteOnlineEntry = onSetEntryQtyWrapper,
            onDeleteOfflineEntry = onRemove,
            onRestoreEntry = onPrimaryAction,
            onSwitchCartType = onEntryAction,
            onCheck = onCheckedChangeWrapper,
            onShareItems = onShareShoppingList,
            onDeleteAllItems = onDismissWrapper,
            onDeleteSelectedItems = onLoadedWrapper,
            onResetOfflineItems = onRefreshWrapper,
            onMarketplaceInfoClick = onSelectProductWrapper,
            onDismissMarketplaceInfoDialog = onClearMarketplaceSellerInfo,
            onAddToWishlist = onUserSelectionWrapper,
            onAddSuperDealProductToCart = onUpdateQuantityWrapper,
            onErrorConsumed = onClearErrors,
            onGoToOrderConfirmation = onAddToCartWrapper,
            onMissingPromotionClick = onMessage,
            onGoToCheckout = onCheckUserWrapper,
            onOpenSearch = onHideInfo,
            onSearchByScan = onDismissWarning,
            onFastlaneInfoClick = onShowTooltipWrapper,
            onProductClick = onSelectOfflineWrapper,
            onShowProductRemoveModal = onSelectEntryToSwitchWrapper,
            onSearch = onErrorMessageWrapper,
            onDismissOutOfStockPopup = onRetryWrapper,
        )

        // Keyed on Unit, the effect runs onRetry once when renderCartHost enters composition, not
        // on later recompositions. It runs again only after leaving composition and re-entering.
        LaunchedEffect(Unit) {
            onRetry()
        }

        // The sheet exists only while the flag is true. Its content builds the checkout button
        // with navController, using the modifier and hide action that ModalBottomSheet passes in.
        if (showOutOfStock.value) {
            ModalBottomSheet(
                containerColor = Color.White,
                onDismissRequest = remember { { hideOutOfStockSheet(showOutOfStock) } },
            ) { sheetModifier, hideSheet ->
                CheckoutButton(navController).renderCheckoutButton(sheetModifier, hideSheet)
            }
        }

        // The title is formatted with the stored entry's own quantity, or 0 when no entry is
        // stored, not with the pending quantity.
        if (showSwitchSheet.value) {
            val entry = selectedEntry.value
            DoubleButtonDialog(
                title = stringResource(2131952221, entry?.quantity ?: 0),
                text = stringResource(2131952220),
                dismissText = stringResource(2131952219),
                confirmText = stringResource(2131952218),
                onDismiss = remember { { hideSwitchDialog(showSwitchSheet) } },
                onConfirm = remember(cartViewModel) {
                    { confirmPendingQuantity(selectedEntry, pendingQuantity, cartViewModel, showSwitchSheet) }
                }
            )
        }
    }
}
