/*
 * Keeps the cart screen's state in one StateFlow of CartUiState and feeds it from CartUseCase
 * callbacks, CartRepository calls, the current user and the stored offline entries. Most public
 * actions launch a coroutine in viewModelScope, usually on IO, call the use case or repository,
 * and fold the results into the state through update, so each change is a copy of the latest
 * value. startCollect attaches the cart collection that fills cartState; whenever that collection
 * reports a completed update, it starts the USP list, the super-deal lookup and the incentive
 * messages, and all three read that cartState. Offline entries live in CartSharedPreferences, and
 * their change stream re-runs the cart merge. A single-entry slot lets a removed offline entry be
 * restored at its old index. When a user is present, previous purchases are fetched and mapped to
 * product UI states.
 */
package app.cart

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.product.StockLevelStatus
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import com.gartetra.aswgandalf.model.GandalfCMSSuperDealComponent
import com.gartetra.aswgandalf.model.GandalfCMSSuperDealContainerComponent
import com.gartetra.criteo.ASWCriteo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.R
import com.gartetra.asw.consumer2.app.ConsumerApp
import nl.brisavio.customer.app.core.CoreDefaults
import app.di.AppConfigKey
import app.network.repository.CartRepository
import app.network.repository.ComponentsRepository
import app.network.repository.PreviousPurchaseRepository
import app.offers.ProductUiState
import app.offers.ProductUseCase
import app.product.feature.ProductFeatureType
import app.uimodel.CartAction
import app.uimodel.CartCheckReason
import app.uimodel.CartProductInfo
import app.uimodel.CartState
import app.uimodel.IncentiveMessage
import app.uimodel.NoUpsellProductException
import app.uimodel.OrderEntryUiModel
import app.uimodel.UpsellError
import nl.brisavio.customer.model.ProductListSorting
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import app.productlist.ProductListId
import gardetor.GardetorAnalyticsRepository
import events.BasketEvent
import analytics.AnalyticsTracker
import prefs.CartSharedPreferences

/**
 * Every dependency is passed in. app serves only the string resources used by shareShoppingList,
 * while the user, configuration values and the product API are read through ConsumerApp.get() at
 * the moment they are needed.
 */
class CartViewModel(
    private val app: Application,
    private val cartRepository: CartRepository,
    private val cartSharedPreferences: CartSharedPreferences,
    private val componentsRepository: ComponentsRepository,
    private val cartUseCase: CartUseCase,
    private val aswCriteo: ASWCriteo,
    private val connectivityHandler: NetworkConnectivityMonitor,
    private val gardetorAnalyticsRepository: GardetorAnalyticsRepository,
    private val previousPurchaseRepository: PreviousPurchaseRepository,
    private val productUseCase: ProductUseCase,
) : ViewModel() {
    /**
     * Single state holder for the screen. Every writer, whether on IO, Main or the default
     * dispatcher, goes through update, so each change is applied to the latest value and
     * concurrent changes to different fields are not lost.
     */
    private val uiStateMutable = MutableStateFlow(value = CartUiState())
    /**
     * Hands the same MutableStateFlow to code in this module, so anything written through it
     * reaches uiState observers exactly like the writes made here.
     */
    internal val mutableUiState get() = uiStateMutable
    /**
     * Read-only view of the same flow for the UI to observe.
     */
    val uiState: StateFlow<CartUiState> = uiStateMutable.asStateFlow()

    /**
     * Holds at most one removed offline entry together with its list index.
     * storeOfflineEntryForRestore replaces it and restore takes and clears it; both do so inside
     * synchronized on this list because they run in separate IO coroutines.
     */
    private val offlineEntries = mutableListOf<CartAction>()
    /**
     * Replaced with a fresh SupervisorJob each time cancelOfflineJob runs, and removeOfflineEntry
     * calls that first.
     */
    private var offlineJob = SupervisorJob()

    /**
     * Parent of the running cart collection. startCollect swaps in a child of viewModelScope's
     * Job, so the collection ends with the scope and can also be stopped on its own. The initial
     * instance has no parent and runs nothing, so the first cancel in startCollect has no effect.
     */
    private var collectJob = SupervisorJob()

    /**
     * Null until the first previous-purchase fetch finishes; after that it holds the fetched
     * products, or an empty list when the call fails.
     */
    private val previousPurchasesState: MutableStateFlow<List<Product>?> = MutableStateFlow(null)

    /**
     * filterNotNull keeps this flow silent before the first fetch. flatMapLatest drops the
     * UI-state flow of an older product list as soon as a new list arrives, and only available
     * products are kept.
     */
    val previousPurchaseItems: Flow<List<ProductUiState>> = previousPurchasesState
        .filterNotNull()
        .flatMapLatest { cartPurchaseProducts ->
            productUseCase.createMultipleUiStateFlow(products = cartPurchaseProducts, onlyAvailableProducts = true)
        }

    init {
        // Every user emission is copied into the state. collect handles emissions one at a time,
        // so while getPreviousPurchases suspends on the network, the next user value waits.
        viewModelScope.launch {
            ConsumerApp.get().user.asFlow().collect {
                uiStateMutable.update { state -> state.copy(user = it) }
                // Fetch previous purchase products when logged in
                it?.let {
                    getPreviousPurchases()
                }
            }
        }

        // The cart type is read once here; after that, switchCartType keeps the state and the
        // repository in step.
        viewModelScope.launch {
            // Use cart type from repository
            uiStateMutable.update { it.copy(cartType = cartRepository.cartType) }
        }

        viewModelScope.launch {
            // Each change of the stored offline entries re-runs the cart merge. collectLatest
            // would cancel an unfinished handler, but updateCart only launches a separate
            // coroutine, so earlier merges still run. When there is no cart state yet, an empty
            // Cart with a non-null entries list is passed.
            cartSharedPreferences.changes.collectLatest { offline ->
                updateCart(
                    cart =
                        uiStateMutable.value.cartState?.cart ?: Cart().apply {
                            entries = mutableListOf()
                        },
                )
            }
        }
    }

    private fun updateCart(cart: Cart) {
        // Runs on Main. The use case receives the offline entries stored at that moment and
        // reports the merged state and the error code together; both are written in one update, so
        // observers never see one without the other.
        viewModelScope.launch(Dispatchers.Main) {
            cartUseCase.updateCart(
                // An online cart read while this waited for the main thread is kept, not the empty one.
                cart = uiStateMutable.value.cartState?.cart ?: cart,
                offlineEntries = cartSharedPreferences.offlineEntries,
                onStateUpdated = { cartState, errorCode ->
                    uiStateMutable.update {
                        it.copy(
                            cartState = cartState,
                            error = errorCode,
                        )
                    }
                },
            )
        }
    }

    fun resetCartUiState() {
        // The use case resets first and then calls back. Only error and cartState are cleared;
        // loading, popup and cart-type fields keep their values.
        cartUseCase.reset {
            uiStateMutable.update { it.copy(error = null, cartState = null) }
        }
    }

    fun clearShopDetail() {
        uiStateMutable.update { it.copy(shopDetail = null) }
    }

    fun closeOutOfStockPopup() {
        viewModelScope.launch(Dispatchers.Main) {
            uiStateMutable.update { uiState ->
                uiState.copy(showOutOfStockPopup = false)
            }
        }
    }

    fun deleteAllItems() {
        // Offline entries are wiped only in onSuccess, so a failed server delete leaves them
        // stored.
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }

            viewModelScope.launch(Dispatchers.IO) {
                cartUseCase.deleteAllItems(
                    onSuccess = {
                        uiStateMutable.update { it.copy(error = null) }
                        // Also clear the offline entries
                        cartSharedPreferences.saveOfflineEntries(entries = listOf())
                    },
                    onFailure = { error ->
                        uiStateMutable.update { it.copy(error = error) }
                    },
                )
            }
        }
    }

    /**
     * position is the entry's place in the shown list and is used only in the removal tracking
     * event. The use case drives the flow through callbacks: loading starts, it may ask for the
     * restore popup, and then it reports either success or an error.
     */
    fun deleteEntry(entry: OrderEntryUiModel, position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            cartUseCase.deleteEntry(
                cartEntry = entry,
                onStartLoading = {
                    uiStateMutable.update { it.copy(isLoading = true) }
                },
                onRestorePopupRequest = {
                    uiStateMutable.update { it.copy(showRestorePopup = true) }
                },
                onDeleteSuccess = {
                    // Track item as removed from the basket
                    entry.entry?.product?.let { product ->
                        AnalyticsTracker.track(
                            event =
                                BasketEvent(
                                    product = product,
                                    quantity = entry.entry?.quantity ?: 0,
                                    position = position,
                                    productListId = ProductListId.BASKET,
                                ),
                        )
                    }
                    // Hide restore popup
                    uiStateMutable.update {
                        // Success closes the restore popup whether or not it was requested. It
                        // then sends the basket-list analytics event, which reads cartState when
                        // its own coroutine runs.
                        it.copy(showRestorePopup = false)
                    }
                    trackGardetorBasketListEvent()
                },
                onDeleteError = { error ->
                    // Clear loading and show update error
                    uiStateMutable.update {
                        // On failure, loading ends and the error code is shown, while the restore
                        // popup flag keeps its value.
                        it.copy(isLoading = false, error = error)
                    }
                },
            )
        }
    }

    /**
     * forbiddenEntriesDeleted stays true until stopCollect sets it back to false; a failure only
     * sets the error.
     */
    fun deleteForbiddenItems() {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }

            viewModelScope.launch(Dispatchers.IO) {
                cartUseCase.deleteForbiddenItems(
                    onSuccess = {
                        uiStateMutable.update {
                            it.copy(
                                error = null,
                                forbiddenEntriesDeleted = true,
                            )
                        }
                    },
                    onFailure = { error ->
                        uiStateMutable.update { it.copy(error = error) }
                    },
                )
            }
        }
    }

    /**
     * The server delete comes before refreshCart, so the refreshed cart no longer holds the
     * deleted entries. The selection flags in preferences are cleared per product code for the
     * same entries.
     */
    fun deleteSelectedItems() {
        viewModelScope.launch(Dispatchers.IO) {
            // Show loading
            uiStateMutable.update { it.copy(isLoading = true) }
            // Everything below works on this one snapshot, taken after the loading flag is raised.
            // Example: entries A (selected) and B, offline entries P (selected) and Q →
            // deleteItems([A's code]), A unselected in preferences, offline list saved as [Q],
            // then the cart is refreshed. If cartState or its offlineEntries is null, an empty
            // offline list is saved.
            val currentState = uiStateMutable.value

            // Select entries that needs to be deleted
            val selectedEntries =
                currentState.cartState
                    ?.entries
                    ?.filter { it.isEntrySelected }

            // Request deletion
            selectedEntries?.map { it.productCode }?.let { entries ->
                cartRepository.deleteItems(productCodes = entries)
            }

            // Clear selection
            selectedEntries?.forEach { cartSharedPreferences.setSelected(it.productCode, false) }

            // Remove the selected entries from offline entries
            currentState.cartState
                ?.offlineEntries
                ?.filter { entry -> !entry.selected }
                .apply {
                    // Save deleted offline entries
                    cartSharedPreferences.saveOfflineEntries(entries = this ?: listOf())
                }

            // Refresh cart state
            cartRepository.refreshCart()

            // Track Gardetor basket page
            trackGardetorBasketListEvent()
        }
    }

    /**
     * shoppingList is the share text built by shareShoppingList; clearing it lets the next share
     * set a new value.
     */
    fun clearPopupState() {
        uiStateMutable.update { it.copy(shoppingList = null) }
    }

    fun reloadEntry(entry: OrderEntryUiModel) {
        viewModelScope.launch(Dispatchers.IO) {
            // The seller load runs after reloadEntry returns, in the same coroutine, so it runs
            // whether or not onFailure fired.
            cartUseCase.reloadEntry(
                entry = entry,
                onFailure = { error ->
                    uiStateMutable.update { it.copy(error = error) }
                },
            )
            // A marketplace entry's seller, for its info dialog.
            MarketplaceSellerInfoLoader(entry, this@CartViewModel).load()
        }
    }

    fun setEntrySelected(
        isChecked: Boolean,
        entry: CartCheckReason,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The currently shown entries go with the toggle so the use case can work out both
            // lists, and the callback replaces offline and online entries together. When cartState
            // is null it stays null and the result is dropped.
            cartUseCase.toggleEntrySelection(
                cartCheckReason = entry,
                showSelection = isChecked,
                shownEntries = uiStateMutable.value.cartState?.entries,
                onEntrySelectionChange = { offlineEntry, onlineEntry ->
                    uiStateMutable.update { state ->
                        state.copy(
                            cartState =
                                state.cartState?.copy(
                                    offlineEntries = offlineEntry,
                                    entries = onlineEntry,
                                ),
                        )
                    }
                },
            )
        }
    }

    /**
     * Clears every stored offline entry without filling the restore slot, unlike
     * removeOfflineEntry.
     */
    fun removeAllOfflineItems() {
        viewModelScope.launch(Dispatchers.IO) {
            // Clear any offline entries from shared preferences
            cartSharedPreferences.saveOfflineEntries(entries = emptyList())
        }
    }

    /**
     * Order matters: the entry and its index are stored before the saved list loses it, so restore
     * can put it back. Example: offline entries [X, Y, Z], remove Y → the slot holds Y at position
     * 1 and the saved list becomes [X, Z]; restore then rebuilds [X, Y, Z].
     */
    fun removeOfflineEntry(offlineEntry: CartAction) {
        cancelOfflineJob()

        // The offline list used for the index and for the saved result is read from uiState at
        // each use, not once. minus drops only the first element equal to offlineEntry, and a null
        // cart state saves an empty list.
        viewModelScope.launch(Dispatchers.IO) {
            // Data manipulation, start loading
            uiStateMutable.update { it.copy(isLoading = true) }

            // Keep the entry and its position to be able to restore it
            storeOfflineEntryForRestore(
                offlineEntry,
                uiStateMutable.value.cartState?.offlineEntries?.indexOf(offlineEntry) ?: 0,
            )

            // The server cart is refreshed only when the monitor's connection state is not
            // "DISCONNECTED"; offline, only the stored list changes.
            if (connectivityHandler.connectivityState.value.connectionState != "DISCONNECTED") {
                // Refresh the cart
                cartRepository.refreshCart()
            }

            // Save the offline entries without the removed entry
            cartSharedPreferences.saveOfflineEntries(
                entries = uiStateMutable.value.cartState?.offlineEntries?.minus(offlineEntry) ?: listOf(),
            )

            launch(offlineJob) {
            }
        }
    }

    /**
     * Clears the selection flags in the in-memory state only. The new timestamp makes the state
     * differ from the old one, so StateFlow emits even when nothing was selected.
     */
    fun resetSelectedItems() {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { uiState ->
                uiState.copy(
                    cartState =
                        uiState.cartState?.copy(
                            entries =
                                uiState.cartState.entries?.map {
                                    it.copy(isSelected = false)
                                },
                            offlineEntries =
                                uiState.cartState.offlineEntries?.map {
                                    it.copy(selected = false)
                                },
                        ),
                    // Update the timestamp to trigger a reset
                    timestamp = System.currentTimeMillis(),
                )
            }
        }
    }

    fun restore() {
        viewModelScope.launch(Dispatchers.IO) {
            // The use case handles the server side. onSuccess takes the single stored entry and
            // clears the slot in one synchronized block, so a second restore finds nothing to put
            // back.
            cartUseCase.restore(
                onStartLoading = {
                    uiStateMutable.update {
                        it.copy(isLoading = true, showRestorePopup = false)
                    }
                },
                onSuccess = {
                    // Put the removed offline entry back at its previous position
                    synchronized(offlineEntries) { offlineEntries.firstOrNull().also { offlineEntries.clear() } }?.let { cartAction ->
                        val entries = uiStateMutable.value.cartState?.offlineEntries ?: listOf()
                        // A stored position inserts the entry at that index and shifts later
                        // entries; with no position the entry is appended. Example: current list
                        // [X, Z] with Y stored at position 1 → [X, Y, Z].
                        val restoredEntries =
                            cartAction.position?.let {
                                entries.toMutableList().apply {
                                    add(
                                        index = it,
                                        element = cartAction,
                                    )
                                }.toList()
                            } ?: (entries + cartAction)

                        // The save runs in a new coroutine on viewModelScope's default dispatcher,
                        // so onSuccess returns before the preferences are written.
                        viewModelScope.launch {
                            cartSharedPreferences.saveOfflineEntries(
                                entries = restoredEntries,
                            )
                        }
                    }
                },
                onError = { error ->
                    uiStateMutable.update { it.copy(isLoading = false, error = error) }
                },
            )
        }
    }

    /** The cart's messages show once: seen, they leave the cart state. */
    fun onCartMessagesSeen() {
        // If cartState or its cart is null, the state stays as it was. Only messages is cleared;
        // all other cart fields are copied.
        uiStateMutable.update { it.copy(cartState = it.cartState?.copy(cart = it.cartState.cart?.copy(messages = null))) }
    }

    fun clearAllErrors() {
        // Only cartMerge, which loginAsGuest raises in the checkout flow, is reset here; the error
        // field keeps its value.
        uiStateMutable.update { it.copy(cartMerge = false) }
    }

    fun setSigningIn(isSigningIn: Boolean) {
        uiStateMutable.update { uiState ->
            uiState.copy(isSigninIn = isSigningIn)
        }
    }

    /** After a sign-in from the cart the cart is read again (the guest's entries join the user's); in the checkout flow checkout follows. */
    fun loginAsGuest(checkoutFlow: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            cartRepository.refreshCart()
            // cartMerge is written after refreshCart returns; when checkoutFlow is false, it is
            // written as false.
            uiStateMutable.update { it.copy(cartMerge = checkoutFlow) }
        }
    }

    /** Removes the pharmacy products, which users under 16 may not order. */
    fun removeAgeRestrictedProducts() {
        viewModelScope.launch(Dispatchers.IO) {
            // Codes come from entries whose product is flagged pharmacy and has a code. A missing
            // cart yields an empty list, which is still sent to deleteItems.
            val codes = uiStateMutable.value.cartState?.cart?.entries?.filter { it.product?.pharmacy == true }?.mapNotNull { it.product?.code }
            cartRepository.deleteItems(productCodes = codes.orEmpty())
        }
    }

    fun shareShoppingList() {
        // Returns before launching when there is no cart state or no entries list. The entries are
        // captured here, so later cart changes do not affect this share.
        val entries = uiStateMutable.value.cartState?.entries ?: return
        viewModelScope.launch(Dispatchers.IO) {
            var shoppingList = ""
            // The base URL comes from app configuration; when it is unset, the link starts at
            // /addtocart?.
            val addToCartRequest = StringBuilder(ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.BaseUrl.name) as String? ?: "")
            shoppingList += app.getString(R.string.share_shopping_list_head_message) + "\n"
            addToCartRequest.append("/addtocart?")

            // Marketplace entries are referenced by offer id with an offer_ prefix, others by
            // product code. Example: code 660233 with quantity 2, then a marketplace entry with
            // offerId 77 and quantity 1 →
            // /addtocart?productId=660233&quantity=2&productId=offer_77&quantity=1. The & goes
            // only between items, never after the last one.
            entries.forEachIndexed { index, cartEntry ->
                // Pattern Text * Quantity * Product Title
                // - 1x Test op vitamine D gebrek
                shoppingList += "<br><br>- " +
                    String.format(
                        app.getString(R.string.share_shopping_list_entry_message),
                        cartEntry.quantity,
                        cartEntry.entry?.product?.name ?: "",
                        cartEntry.entry?.product?.shortDescription ?: "",
                    )

                // Pattern of the addtocart query
                // productId=660233&quantity=2&productId=609285&quantity=5
                if (cartEntry.entry?.product?.marketplaceProduct == true) {
                    addToCartRequest.append("productId=offer_${cartEntry.offerId}&quantity=${cartEntry.quantity}")
                    if (index < entries.size - 1) addToCartRequest.append("&")
                } else {
                    addToCartRequest.append("productId=${cartEntry.productCode}&quantity=${cartEntry.quantity}")
                    if (index < entries.size - 1) addToCartRequest.append("&")
                }
            }

            // The same request is used as href and as link text.
            shoppingList += "<br><br>" +
                "<a href=\"" +
                addToCartRequest +
                "\">" +
                addToCartRequest +
                "</a>"

            // The finished HTML text is stored in shoppingList, which clearPopupState empties
            // after use.
            uiStateMutable.update {
                it.copy(shoppingList = shoppingList)
            }
        }
    }

    /**
     * cartMerge is passed straight to the use case. The connection state is sampled once at the
     * start, so a connectivity change during collection does not reach collectCart through this
     * flag.
     */
    fun startCollect(cartMerge: Boolean = false) {
        // Cancelling before replacing the job means only one collection writes cartState at a
        // time.
        collectJob.cancel()
        collectJob = SupervisorJob(viewModelScope.coroutineContext[Job])

        // Launching with collectJob makes it this coroutine's parent, and that parent is what
        // stopCollect cancels.
        viewModelScope.launch(collectJob) {
            uiStateMutable.update { it.copy(isLoading = true) }

            val disconnected =
                connectivityHandler.connectivityState.value.connectionState == "DISCONNECTED"

            // When the use case reports a completed update, the USP list, the super-deal lookup
            // and the incentive messages start, each in its own coroutine that reads cartState as
            // it is at that moment.
            cartUseCase.collectCart(
                selectEntries = false,
                disconnected = disconnected,
                cartMerge = cartMerge,
                onCartLoading = { loading ->
                    uiStateMutable.update {
                        it.copy(isLoading = loading)
                    }
                },
                onCartUpdated = { cartState, errorCode ->
                    uiStateMutable.update {
                        it.copy(
                            cartState = cartState,
                            error = errorCode,
                        )
                    }
                },
                onCartUpdateCompleted = {
                    getUSPItems()

                    getSuperDealsItem()

                    refreshIncentiveMessages()
                },
            )
        }
    }

    /**
     * Cancelling first stops the collection that would otherwise write cartState again. The
     * forbidden-items flag is reset so it does not carry into the next collection.
     */
    fun stopCollect() {
        collectJob.cancel()
        uiStateMutable.update {
            it.copy(cartState = null, forbiddenEntriesDeleted = false)
        }
    }

    /**
     * return@launch inside the update lambda ends the coroutine with no state change when the
     * requested type is already current. Example: OFFLINE requested while cartState.isMixed() is
     * true → repository and state both become OFFLINE_MIXED; when the cart is not mixed, both
     * become OFFLINE.
     */
    fun switchCartType(type: CartType) {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update {
                // Check for changes between cart type
                if (it.cartType == type) return@launch

                // The repository is written before the state copy, and each branch reads the type
                // back from it, so the state and the repository agree.
                cartRepository.cartType = type

                when (type) {
                    CartType.ONLINE -> it.copy(cartType = cartRepository.cartType)
                    CartType.OFFLINE -> {
                        // Use the mixed type while the cart holds mixed entries
                        cartRepository.cartType =
                            if (it.cartState?.isMixed() == true) CartType.OFFLINE_MIXED else cartRepository.cartType
                        it.copy(cartType = cartRepository.cartType)
                    }
                    CartType.OFFLINE_MIXED -> it.copy(cartType = cartRepository.cartType)
                }
            }
        }
    }

    private fun storeOfflineEntryForRestore(
        offlineEntry: CartAction,
        position: Int,
    ) {
        // Empty our supporting entries and add it to our list
        synchronized(offlineEntries) {
            // Clearing first keeps the slot to one entry, so a second removal before any restore
            // replaces the first entry's record.
            offlineEntries.clear()
            offlineEntries.add(offlineEntry.copy(position = position))
        }
    }

    private fun cancelOfflineJob() {
        // A new job replaces the cancelled one, since children launched under a cancelled Job are
        // cancelled at once.
        offlineJob.cancel()
        offlineJob = SupervisorJob()
    }

    fun updateEntry(
        position: Int,
        entryUiModel: OrderEntryUiModel,
        qty: Int,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // position and the BASKET list id go to the use case. Success only sends the
            // basket-list analytics event, and only the error path lowers isLoading here.
            cartUseCase.updateEntry(
                position = position,
                cartEntry = entryUiModel,
                qty = qty,
                productListId = ProductListId.BASKET,
                onStartLoading = {
                    uiStateMutable.update { it.copy(isLoading = true) }
                },
                onUpdateSuccess = {
                    trackGardetorBasketListEvent()
                },
                onUpdateError = { error ->
                    uiStateMutable.update {
                        it.copy(isLoading = false, error = error)
                    }
                },
            )
        }
    }

    fun processDeepLink(url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Errors are cleared at the start, so an error left by an earlier action is not shown
            // while the link is processed. On success, the product code, price and quantity go to
            // the add-to-cart tracking call.
            cartUseCase.processDeepLink(
                url = url,
                onStartLoading = {
                    // Start loading and remove previous errors
                    uiStateMutable.update { uiState ->
                        uiState.copy(
                            isLoading = true,
                            error = null,
                        )
                    }
                },
                onUpdateSuccess = { productCode, price, quantity ->
                    uiStateMutable.update { uiState ->
                        uiState.copy(
                            isLoading = false,
                            error = null,
                        )
                    }

                    // Track product
                    aswCriteo.sendAddToCartTracking(productCode, price, quantity)
                },
                onUpdateError = { error ->
                    uiStateMutable.update { uiState ->
                        uiState.copy(
                            isLoading = false,
                            error = error,
                        )
                    }
                },
            )
        }
    }

    fun addSuperDealProductToCart(
        productCode: String,
        quantity: String,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The error is cleared before the call so the check below reflects this add. A
            // non-null error afterwards, whether from errorCallback or another action's update,
            // skips the basket-list event.
            uiStateMutable.update { it.copy(isLoading = true, error = null) }

            cartUseCase.addToCart(
                productCode = productCode,
                qty = quantity,
                fromSuperdeal = true,
                errorCallback = { errorCode ->
                    uiStateMutable.update {
                        it.copy(error = errorCode)
                    }
                },
            )

            // Update the Gardetor basket list only if the above call is successful
            uiStateMutable.value.error?.let {
                // No need to track if the call threw an error
            } ?: run {
                // Update the Gardetor basket list count
                trackGardetorBasketListEvent()
            }
        }
    }

    /**
     * The branch order decides mixed cases: all-digital wins, then all non-marketplace, then all
     * marketplace, and anything else gets the default set. GRATIS_POINTS is appended in every
     * case.
     */
    private fun getUSPItems() {
        viewModelScope.launch(Dispatchers.IO) {
            // Show USP items based on the cart entries
            val cart = uiStateMutable.value.cartState?.cart ?: return@launch
            val usps = mutableListOf<ProductFeatureType>()
            // isGuest is true when there are no offline entries or no offline list at all.
            val isGuest = uiStateMutable.value.cartState?.offlineEntries?.isEmpty() ?: true
            // all() on an empty entries list returns true, so an empty cart takes the
            // EMAIL_DELIVERY branch. A null entries list makes all three checks null and leads to
            // the default branch.
            val digitalProducts =
                cart.entries?.all {
                    // all digital products containing digitalInfo details
                    it.product?.digitalProduct == true && it.product?.digitalInfo != null
                }
            // A product whose marketplaceProduct is null fails both this check and the marketplace
            // one.
            val kvProducts =
                cart.entries?.all {
                    // all non marketplace products
                    it.product?.marketplaceProduct == false
                }
            val marketPlaceProducts =
                cart.entries?.all {
                    // all marketplace products
                    it.product?.marketplaceProduct == true
                }
            when {
                digitalProducts == true -> usps.add(ProductFeatureType.EMAIL_DELIVERY)
                // Example: two non-marketplace, non-digital products with no offline entries →
                // NEXT_DAY_DELIVERY, STORE_PICKUP, FREE_SHIPPING_THRESHOLD, FREE_RETURN, then
                // GRATIS_POINTS.
                kvProducts == true -> {
                    usps.add(ProductFeatureType.NEXT_DAY_DELIVERY)
                    usps.add(ProductFeatureType.STORE_PICKUP)
                    usps.add(ProductFeatureType.FREE_SHIPPING_THRESHOLD)
                    if (isGuest) {
                        usps.add(ProductFeatureType.FREE_RETURN)
                    } else {
                        usps.add(ProductFeatureType.FREE_RETURN_VIA_PARTNER)
                    }
                }
                marketPlaceProducts == true -> {
                    usps.add(ProductFeatureType.DELIVERED_IN_DAYS)
                    usps.add(ProductFeatureType.FREE_SHIPPING_THRESHOLD)
                    usps.add(ProductFeatureType.FREE_RETURN_VIA_PARTNER)
                }
                else -> {
                    usps.add(ProductFeatureType.DELIVERED_IN_DAYS)
                    usps.add(ProductFeatureType.FREE_SHIPPING_THRESHOLD)
                    if (isGuest) {
                        usps.add(ProductFeatureType.FREE_RETURN)
                    } else {
                        usps.add(ProductFeatureType.FREE_RETURN_VIA_PARTNER)
                    }
                }
            }
            usps.add(ProductFeatureType.GRATIS_POINTS)
            // Update timestamp to update UI
            uiStateMutable.update {
                // A fresh timestamp forces an emission even when the list equals the previous one.
                it.copy(
                    timestamp = System.currentTimeMillis(),
                    uspItems = usps,
                )
            }
        }
    }

    fun refreshIncentiveMessages() {
        viewModelScope.launch(Dispatchers.IO) {
            // The whole list is built inside the update lambda from the state current at that
            // moment. A cart without incentive messages yields null, not an empty list.
            uiStateMutable.update {
                // Free-shipping messages are ordered by MissedPromotionComparator. Each one
                // becomes its title plus its messages joined by newlines, and those with neither
                // title nor text are dropped.
                val incentiveMessages =
                    it.cartState
                        ?.cart
                        ?.incentiveMessages
                        ?.mapNotNull { incentiveMessage ->
                            // Keep only the free shipping promotions
                            if (incentiveMessage.freeShippingMessage == true) {
                                incentiveMessage
                            } else {
                                null
                            }
                        }?.sortedWith(MissedPromotionComparator())
                        ?.map { promotion ->
                            // Combine all strings
                            IncentiveMessage(promotion.title, promotion.messages?.joinToString("\n"))
                        }?.filter { incentiveMessage ->
                            // Only return if we have any info at all
                            incentiveMessage.title != null || incentiveMessage.subtitle != null
                        }
                it.copy(timestamp = System.currentTimeMillis(), incentiveMessages = incentiveMessages)
            }
        }
    }

    private suspend fun getPreviousPurchases() {
        // The request always asks for page 0. The page size comes from configuration as a Double
        // and is truncated by toInt (for example 12.0 → 12), with 20 used when the key is absent.
        val response =
            previousPurchaseRepository.fetchPreviousPurchases(
                fieldsRequested = FieldsRequested.FULL,
                query = "::isPromoItem:true",
                sort = ProductListSorting.MOST_RELEVANT.apiValue,
                currentPage = 0,
                pageSize =
                    (
                        ConsumerApp
                            .get()
                            .getConfigurationValue<Any>(AppConfigKey.MaxPurchasedProductsCarousel.name) as Double?
                    )?.toInt() ?: 20,
            )

        // A failed response or a missing body stores an empty list, which still passes
        // filterNotNull and emits an empty product list.
        previousPurchasesState.value =
            response?.body?.products.takeIf { response?.isSuccessful == true } ?: emptyList()
    }

    /**
     * Resolves one super-deal product by chaining lookups: container component → space-separated
     * component ids → super-deal components → their product codes → product details. Any step that
     * yields nothing sets superDealError to NO_UPSELL_PRODUCT and stops. The forbidden and addable
     * checks use the cart state snapshot taken first.
     */
    private fun getSuperDealsItem(components: String = "superdealComponentContainer") {
        // Fetch super deal content
        viewModelScope.launch(Dispatchers.IO) {
            val cartState = uiStateMutable.value.cartState ?: return@launch
            val fields =
                "BASIC,images(FULL),minOrderQuantity,maxOrderQuantity,shortDescription,topPromotion(title,description),price(FULL),stock(BASIC)"

            // Load the container holding the super deal ids
            val codes =
                (componentsRepository.fetchComponent(components) as? GandalfCMSSuperDealContainerComponent)
                    ?.superdeals
                    ?.split(" ")
            // codes is null when the component is missing, is of another type, or has no
            // superdeals text.
            if (codes == null) {
                uiStateMutable.update {
                    it.copy(superDealError = NoUpsellProductException(UpsellError.NO_UPSELL_PRODUCT))
                }
                return@launch
            }

            // Fetch all components using the cms codes
            val superDealComponents =
                componentsRepository
                    .fetchComponentsByIds(codes.joinToString())
                    .filterIsInstance<GandalfCMSSuperDealComponent>()
            // The ids were sent to fetchComponentsByIds joined with joinToString's default ", "
            // separator, and components of any other type were dropped.
            if (superDealComponents.isEmpty()) {
                uiStateMutable.update {
                    it.copy(superDealError = NoUpsellProductException(UpsellError.NO_UPSELL_PRODUCT))
                }
                return@launch
            }

            // Product codes follow the container's id order. Example: ids [c1, c2] where only c2
            // came back, with product P9 → [P9].
            val productCodes =
                codes.mapNotNull { productCode ->
                    superDealComponents.firstOrNull {
                        it.uid == productCode
                    }?.product
                }
            if (productCodes.isEmpty()) {
                uiStateMutable.update {
                    it.copy(superDealError = NoUpsellProductException(UpsellError.NO_UPSELL_PRODUCT))
                }
                return@launch
            }

            // Fetch all product details
            val body =
                ConsumerApp
                    .get().apiServices
                    .productController
                    .getProductsDetail(productCodes, fields)
                    .body

            // We need to retain the order of the products
            val cartProducts =
                productCodes
                    .mapNotNull { productCode -> body?.get(productCode) }
                    .mapNotNull { product ->
                        superDealComponents.firstOrNull { it.product == product.code }?.let {
                            // Products absent from the details body, or without a matching
                            // component, are dropped. The component's quantity travels with the
                            // product into isProductAddable.
                            CartProductInfo(
                                product = product,
                                cmsComponent = it,
                                quantity = it.quantity,
                            )
                        }
                    }
            if (cartProducts.isEmpty()) {
                uiStateMutable.update { uiState ->
                    uiState.copy(superDealError = NoUpsellProductException(UpsellError.NO_UPSELL_PRODUCT))
                }
                return@launch
            }

            // Get first purchasable product without forbidden codes that can be added
            val superDealProduct =
                cartProducts
                    .filter {
                        it.product.purchasable == true
                    }.firstOrNull {
                        !cartState.isForbidden(it.product.code ?: "") &&
                            isProductAddable(it.product, it.quantity, cartState)
                    }
            // When no candidate passes, superDealProduct becomes null while superDealError keeps
            // whatever value it already held.
            uiStateMutable.update { uiState ->
                uiState.copy(superDealProduct = superDealProduct)
            }
        }
    }

    private fun trackGardetorBasketListEvent() {
        // Runs on viewModelScope's default dispatcher and reads cartState when it starts, so it
        // reports the cart as of that moment. The client name from the configuration tree falls
        // back to an empty string.
        viewModelScope.launch {
            val gardetorClientName =
                ConsumerApp.get().getConfigurationStringFromTree(CoreDefaults.configurationTree(), "GardetorAnalyticsClientName")
                    ?: ""
            gardetorAnalyticsRepository.trackBasketList(
                gardetorClientName,
                GardetorAnalyticsRepository.ScreenType.CART,
                uiStateMutable.value.cartState?.cart,
            )
        }
    }

    // Super deal product is addable when the quantity in the cart plus the
    // quantity to add respects the order limits and the stock level.
    private fun isProductAddable(
        product: Product,
        quantity: String?,
        cart: CartState,
    ): Boolean {
        // Not purchasable
        if (product.purchasable != true) return false

        // Not in stock
        if (product.stock?.stockLevelStatus != StockLevelStatus.IN_STOCK) return false

        // Entry of the product already in the cart
        cart.cart?.entries?.firstOrNull { it.product?.code == product.code }.apply {
            // Current + quantity needed
            val qty = (this?.quantity ?: 0) + (quantity?.toInt() ?: 0)
            // Order quantity not met
            if (qty < (product.minOrderQuantity ?: 1)) {
                // qty is what the cart would hold after the add: the existing entry's quantity (0
                // if there is none) plus the super deal's quantity. Example: 3 in the cart and a
                // deal quantity of "2" → 5. The minimum defaults to 1 and the maximum to 15, and a
                // return false inside apply leaves isProductAddable itself.
                return false
            } else if (qty > (product.maxOrderQuantity ?: 15)) {
                // Example: maxOrderQuantity 4 with qty 5 → false here.
                return false
            }

            // Out of stock
            val stockLevel = product.stock?.stockLevel?.toInt() ?: 0
            // A missing stockLevel counts as 0, so any positive qty fails. qty 5 with stockLevel
            // 10 passes, and the method then returns true.
            if (qty > stockLevel) return false
        }

        // We did not find a case when the product should not be added
        return true
    }
}
