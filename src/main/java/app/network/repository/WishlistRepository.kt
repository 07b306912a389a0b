/*
 * Keeps the signed-in user's wishlist as one immutable state value and exposes it as a read-only
 * StateFlow. The init block watches the app's user: a non-null user starts a refresh and a null
 * user resets the state. Toggle and remove calls first mark the state as loading through a
 * compare-and-set retry loop, then call the wishlist API. On success they start a refresh that
 * runs an analytics callback once the reload succeeds, and on failure they store the error.
 * Refreshes run on a background scope, and a counter of requests in flight decides when loading
 * ends.
 */
package app.network.repository

import android.content.Context
import androidx.lifecycle.asFlow
import app.productlist.ProductListId
import app.productlist.actions.ItemRowCount
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.network.ApiManager
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import analytics.AnalyticsTracker
import nl.brisavio.customer.app.analytics.WishlistAddEvent
import nl.brisavio.customer.app.analytics.WishlistChangeEvent
import com.gartetra.asw.consumer2.app.ConsumerApp
import java.util.concurrent.atomic.AtomicInteger

class WishlistRepository(
    private val context: Context,
    private val app: ConsumerApp,
    private val apiManager: ApiManager,
    private val cartRepository: CartRepository
) {

    /**
     * The only store of wishlist data; all writes go through update, compareAndSet or direct
     * assignment here.
     */
    private val stateFlow: MutableStateFlow<WishlistState> = MutableStateFlow(WishlistState())

    val wishlistState: StateFlow<WishlistState> = stateFlow.asStateFlow()

    /**
     * With a SupervisorJob, one failing child coroutine does not cancel the other coroutines
     * launched on this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Read once per refresh and stored in the resulting state.
     */
    private var fieldsRequested: FieldsRequested = FieldsRequested.FULL

    // Number of wishlist requests still in flight; loading ends when it drops to zero
    private val refreshCount = AtomicInteger(0)
    /**
     * Set only by startRefreshing. refreshWishlist just launches and returns, so this job ends
     * almost at once.
     */
    private var startRefreshJob: Job? = null

    init {
        scope.launch() {
            // For each user value emitted, a non-null user triggers a reload and a null user
            // resets everything to defaults.
            app.user.asFlow().collectLatest {
                if (it != null) {
                    refreshWishlist()
                } else {
                    clear()
                }
            }
        }
    }

    /**
     * update retries the transform if another writer changed the state in between, so the
     * transform may run more than once and must have no side effects.
     */
    private inline fun updateState(transform: WishlistState.() -> WishlistState) {
        stateFlow.update { state -> state.transform() }
    }

    /**
     * Turns loading off even if other refreshes are still counted as in flight.
     */
    private fun setError(errorMessage: String?) {
        updateState {
            copy(errorMessage = errorMessage, isLoading = false)
        }
    }

    /**
     * Returns at once when no user is logged in. action runs on the background coroutine only
     * after a successful response has been published.
     */
    fun refreshWishlist(action: () -> Unit = {}) {
        if (!context.isLoggedUser()) return
        scope.launch {

            // Taken as a snapshot so the fields requested and the fields stored in the state
            // always match for this call.
            val fieldsRequestedForThisCall = fieldsRequested

            updateState {
                copy(
                    isLoading = true,
                )
            }
            refreshCount.incrementAndGet()

            try {
                val wishlistResponse =
                    apiManager.wishlistController.getWishlist(fields = fieldsRequestedForThisCall)
                // Example: with two refreshes in flight the counter is 2. The first to finish
                // drops it to 1, so isLoading stays true, and the second drops it to 0.
                val isLoading = refreshCount.decrementAndGet() != 0
                // Replaces the whole state instead of copying it, so any earlier error message is
                // overwritten by this response's error body.
                stateFlow.value = WishlistState(
                    wishlist = wishlistResponse.body,
                    errorMessage = wishlistResponse.formattedErrorBody,
                    isLoading = isLoading,
                    fieldsRequested = fieldsRequestedForThisCall
                )
                if (wishlistResponse.isSuccessful) {
                    action.invoke()
                }
            } catch (exception: Exception) {
                // Lowered before the rethrow, so a cancelled call cannot leave the counter raised
                // and loading stuck on.
                val isLoading = refreshCount.decrementAndGet() != 0
                // Cancellation is passed on so the coroutine stops properly. Any other exception
                // is recorded as an error after the counter is lowered.
                if (exception is CancellationException) {
                    throw exception
                }
                updateState {
                    copy(errorMessage = exception.message, isLoading = isLoading)
                }
            }
        }
    }

    fun startRefreshing() {
        if (!context.isLoggedUser()) return
        if (startRefreshJob?.isActive == true) return
        startRefreshJob = scope.launch {
            refreshWishlist()
        }
    }

    /**
     * Resets only the state; refreshCount is left as it is.
     */
    fun clear() {
        stateFlow.value = WishlistState()
    }

    /**
     * Works from the wishlist loaded when the call starts, deleting one entry per request. Each
     * success launches a refresh, and each failure stores the error and moves on. Entries with no
     * product or code are skipped.
     */
    suspend fun removeAll() {
        if (!context.isLoggedUser()) return
        val wishlist = stateFlow.value.wishlist ?: return
        val entries = wishlist.entries ?: return

        entries.forEach {
            val product = it.product ?: return@forEach
            val code = product.code ?: return@forEach
            val wishlistResponse = apiManager.wishlistController.deleteProduct(code = code)

            if (wishlistResponse.isSuccessful) {
                refreshWishlist()
            } else {
                setError(wishlistResponse.formattedErrorBody)
            }
        }
    }

    /**
     * The loop sets loading only while the product is still in the current state. If compareAndSet
     * fails because another writer changed the state, it reads the state again and retries. If the
     * entry is gone, it returns without sending a request.
     */
    suspend fun removeWishlistEntry(
        product: Product,
        itemIndex: Int,
        listId: ProductListId
    ) {
        if (!context.isLoggedUser()) return
        val productCode = product.code?.takeIf { it.isNotBlank() } ?: return
        var succeeded: Boolean
        do {
            val oldState = stateFlow.value
            val wishlist = oldState.wishlist ?: return
            val entries = wishlist.entries ?: return
            val entry = entries.firstOrNull { it.product?.code == productCode }
            if (entry == null) return // Entry was not found, return
            val newState = oldState.copy(isLoading = true)
            succeeded = stateFlow.compareAndSet(oldState, newState)
        } while (!succeeded)

        val wishlistResponse = apiManager.wishlistController.deleteProduct(code = productCode)

        if (wishlistResponse.isSuccessful) {
            // The removal is tracked only when the refresh that follows succeeds.
            refreshWishlist {
                trackRemove(product, itemIndex, listId)
            }
        } else {
            setError(wishlistResponse.formattedErrorBody)
        }
    }

    /**
     * Returns null when no user is logged in or the product or its code is missing. It returns
     * true when the add or delete request succeeds and false otherwise. Whether to add or delete
     * is decided from the wishlist already loaded in memory.
     */
    suspend fun toggleWishlist(
        product: Product?,
        itemIndex: Int?,
        listId: ProductListId,
        isSponsored: Boolean,
        displayMode: ItemRowCount?
    ): Boolean? {
        if (!context.isLoggedUser()) return null

        if (product == null) return null
        val productCode = product.code ?: return null

        var isAddingNew: Boolean
        var oldState: WishlistState
        var newState: WishlistState
        do {
            oldState = stateFlow.value
            val wishlist = oldState.wishlist
            val entries = wishlist?.entries
            val productExists = entries?.any { it.product?.code == productCode }
            // When no wishlist or entries are loaded, productExists is null, so this is true and
            // the add branch is taken.
            isAddingNew = productExists != true
            newState = oldState.copy(isLoading = true)
        } while (!stateFlow.compareAndSet(oldState, newState))

        val lambda: () -> Unit

        // lambda is assigned in both branches, so it is always set before the refresh that runs
        // it.
        val wishlistResponse = if (isAddingNew) { // If not existing before, add to wishlist
            lambda = { trackAdd(itemIndex, product, listId, displayMode, isSponsored) }
            apiManager.wishlistController.addProduct(code = productCode)
        } else {
            // A deletion here is recorded as a WishlistChangeEvent.
            lambda = {trackAddSponsored(itemIndex, product, listId, displayMode, isSponsored)}
            apiManager.wishlistController.deleteProduct(code = productCode)
        }

        return if (wishlistResponse.isSuccessful) {
            refreshWishlist(lambda)
            true
        } else {
            setError(wishlistResponse.formattedErrorBody)
            false
        }
    }

    /**
     * The index is sent one-based, so position 0 is reported as 1.
     */
    private fun trackRemove(product: Product, itemIndex: Int, listId: ProductListId) {
        AnalyticsTracker.track(
            WishlistChangeEvent(product, itemIndex + 1, listId)
        )
    }

    private fun trackAdd(
        itemIndex: Int?,
        product: Product,
        listId: ProductListId,
        displayMode: ItemRowCount?,
        isSponsored: Boolean
    ) {
        // A null index stays null; for example, 4 becomes 5.
        val oneBasedItemIndex = itemIndex?.let { it + 1 }
        val event = WishlistAddEvent(
            product = product,
            itemIndex = oneBasedItemIndex,
            listId = listId,
            displayMode = displayMode,
            isSponsored = isSponsored
        )
        AnalyticsTracker.track(event)
    }

    private fun trackAddSponsored(
        itemIndex: Int?,
        product: Product,
        listId: ProductListId,
        displayMode: ItemRowCount?,
        isSponsored: Boolean
    ) {
        val oneBasedItemIndex = itemIndex?.let { it + 1 }
        val event = WishlistChangeEvent(
            product = product,
            itemIndex = oneBasedItemIndex,
            listId = listId,
            displayMode = displayMode,
            isSponsored = isSponsored
        )
        AnalyticsTracker.track(event)
    }
}
