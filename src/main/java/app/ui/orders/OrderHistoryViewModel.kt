/*
 * Loads the user's order history and exposes it two ways: a one-shot fetch into a private state
 * flow, and two Paging 3 flows of OrderUiModel, one for online orders and one for in-store orders.
 * Both paths get the order controller from the application's API services, fetched lazily on first
 * use. The online source pages through the server twelve orders at a time. The in-store source
 * fetches everything in one call, keeps orders from the last 90 days and sorts them newest first.
 * The init block starts the online fetch as soon as the view model is built, and each pager is
 * created only when first read.
 */
package app.ui.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.paging.LoadStates
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.cachedIn
import app.error.mapError
import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.gartetra.asw.consumer2.app.ConsumerApp

class OrderHistoryViewModel : ViewModel() {

    private val mutableState: MutableStateFlow<OrderHistoryUiState> =
        MutableStateFlow(OrderHistoryUiState())
    private val uiState: StateFlow<OrderHistoryUiState> = mutableState.asStateFlow()

    /**
     * Twelve items per page matches the page size the online source asks the server for; with
     * placeholders on, the list reserves room for unloaded items, and the next page is requested
     * once the user scrolls within five items of the loaded edge.
     */
    private val pagingConfig = PagingConfig(
        pageSize = 12,
        prefetchDistance = 5,
        enablePlaceholders = true,
        initialLoadSize = 12
    )

    /**
     * Resolved on first access, so the API services are looked up only when a fetch or page load
     * first needs them; the launch in init triggers that straight away.
     */
    private val orderController by lazy { fetchOrderController() }

    /**
     * Starts the online fetch at construction, so the state flow is already loading before any
     * caller asks for orders.
     */
    init {
        getUserOrders()
    }

    /**
     * Keeps only the orders placed within the last 90 days
     * */
    private fun List<Order>.filterRecentOrders(): List<Order> {
        // The pattern expects a timestamp with a numeric zone offset; one formatter is made per
        // call and reused across the filter loop, and a string it cannot parse throws out of the
        // filter.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        return this.filter { order ->
            order.placed?.let { placedDate ->
                val parsedDate = simpleDateFormat.parse(placedDate)
                parsedDate?.let {
                    // Age is truncated to whole days, so an order placed 90 days and 23 hours ago
                    // gives 90 and is kept, while one placed 91 days ago is dropped; a placed time
                    // in the future gives a negative age and is kept. Orders with no placed value
                    // fall to the elvis false and are excluded.
                    val differenceMillis = Calendar.getInstance().timeInMillis - it.time
                    val differenceDays = TimeUnit.MILLISECONDS.toDays(differenceMillis)
                    differenceDays <= FILTER_DAYS
                }
            } ?: false
        }
    }

    /**
     * Lazy, so each Pager and its cached flow is built once on first access and then shared by
     * every later collector through cachedIn.
     */
    val onlineOrderHistoryPager by lazy { createOnlinePager() }
    val offlineOrderHistoryPager by lazy { createOfflinePager() }

    fun getUserOrders(isOnline: Boolean = true) {
        // Runs the network call on the IO dispatcher; the state is marked as loading first so
        // observers can show progress until one of the two branches below clears the flag.
        viewModelScope.launch(Dispatchers.IO) {
            mutableState.update { it.copy(isLoading = true) }
            val result = if (!isOnline) {
                orderController.getInStoreUserOrderHistory()
            } else {
                orderController.getUserOrderHistory()
            }
            if (result.isSuccessful) {
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        orderHistory = if (isOnline) {
                            result.body
                        } else {
                            // In-store results are trimmed to the last 90 days before being
                            // stored, with a null orders list treated as empty; online results are
                            // stored as returned.
                            result.body?.copy(
                                orders = (result.body?.orders ?: emptyList()).filterRecentOrders()
                            )
                        },
                        timestamp = System.currentTimeMillis()
                    )
                }
            } else {
                // A failed response stores a generic mapped error; any earlier orderHistory and
                // timestamp stay in the state.
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        error = mapError(Throwable("cannot retrieve user orders"))
                    )
                }
            }
        }
    }

    private fun createOnlineSource() = object : PagingSource<Int, OrderUiModel>() {
        // Any refresh, such as after invalidation, restarts from page zero instead of the position
        // the user was viewing.
        override fun getRefreshKey(state: PagingState<Int, OrderUiModel>) = 0
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OrderUiModel> {
            val pageNumber = params.key ?: 0
            return try {
                val result = orderController.getUserOrderHistory(
                    fields = "BASIC,orders(deliveryModeType,deliveryStatus,consignments(status,entries(orderEntry(product(marketplaceProduct,digitalProduct)))))",
                    currentPage = pageNumber,
                    pageSize = 12,
                    statuses = "CREATED,ON_VALIDATION,CANCELLED,ORDER_SPLIT,COMPLETED,PAYMENT_AUTHORIZED,CHECKED_VALID,ORDER_PLACED_NOTIFICATION_SENT,CANCELLED_REFUND_APPROVED,COMPLETED_REFUND_APPROVED"
                )
                val orders = result.body?.orders
                // A missing or empty order list ends the load with an error, so a user with no
                // orders sees an error load state rather than an empty list, and paging past the
                // last page also stops this way.
                if (orders.isNullOrEmpty()) {
                    LoadResult.Error(Throwable("cannot retrieve user orders"))
                } else {
                    // Keys are zero-based page numbers: page 0 gets no previous key, and page 2
                    // gets previous 1 and next 3; a next key is always offered, so the end is
                    // found only when a request comes back empty.
                    LoadResult.Page(
                        orders.map { it.toOrderUiModel() },
                        prevKey = if (pageNumber - 1 >= 0) {
                            pageNumber - 1
                        } else {
                            null
                        },
                        nextKey = pageNumber + 1
                    )
                }
            } catch (ex: Throwable) {
                // Network or parsing exceptions become an error load state instead of propagating
                // to the collector.
                LoadResult.Error(ex)
            }
        }
    }

    /**
     * Starts at page zero and caches pages in the view model scope, so they survive the screen
     * being recreated for as long as the view model lives.
     */
    private fun createOnlinePager() = Pager(pagingConfig, 0) {
        createOnlineSource()
    }.flow.cachedIn(viewModelScope)

    private fun createOfflineSource() = object : PagingSource<Int, OrderUiModel>() {
        override fun getRefreshKey(state: PagingState<Int, OrderUiModel>) = 0

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, OrderUiModel> {
            return try {
                val pageNumber = params.key ?: 0
                // The in-store history is requested in a single call with no upper limit, then
                // filtered to recent orders in the same way as the one-shot fetch.
                val response = orderController.getInStoreUserOrderHistory(
                    fields = FieldsRequested.FULL,
                    offset = pageNumber,
                    limit = Int.MAX_VALUE,
                    statuses = "CREATED,ON_VALIDATION,CANCELLED,ORDER_SPLIT,COMPLETED,PAYMENT_AUTHORIZED,CHECKED_VALID,ORDER_PLACED_NOTIFICATION_SENT,CANCELLED_REFUND_APPROVED,COMPLETED_REFUND_APPROVED"
                )
                val orders =
                    response.body?.copy(
                        orders = (response.body?.orders ?: emptyList()).filterRecentOrders()
                    )?.orders
                if (orders.isNullOrEmpty()) {
                    LoadResult.Error(Throwable("cannot retrieve user orders"))
                } else {
                    // Both keys are null, so this single sorted page is the whole list and no
                    // further loads are requested.
                    LoadResult.Page(
                        orders.sortedWith(OrderPlacedComparator()).map { it.toOrderUiModel() },
                        null,
                        null
                    )
                }
            } catch (ex: Throwable) {
                LoadResult.Error(ex)
            }
        }
    }

    private fun createOfflinePager() = Pager(pagingConfig, 0) {
        createOfflineSource()
    }.flow.cachedIn(viewModelScope).onStart {
        // Emits an empty list with every load state marked complete before the cached pages
        // arrive, so a collector starts from a settled empty state instead of waiting on the first
        // load.
        val emptyState = PagingData.empty<OrderUiModel>(
            LoadStates(
                LoadState.NotLoading(true),
                LoadState.NotLoading(true),
                LoadState.NotLoading(true)
            )
        )
        emit(emptyState)
    }

    // Sorts orders by placement date, newest first
    private class OrderPlacedComparator : Comparator<Order> {
        /**
         * Compares the raw placed strings with the arguments swapped, giving descending order;
         * because compareValues ranks null below any value, orders with no placed date end up
         * last.
         */
        override fun compare(activeOrder: Order, nextOrder: Order): Int {
            return compareValues(nextOrder.placed, activeOrder.placed)
        }
    }

    companion object {
        /**
         * Orders older than this many whole days are dropped from in-store results.
         */
        private const val FILTER_DAYS = 90L

        /**
         * Reads the controller from the application singleton on each call; the lazy delegate
         * above calls it only once.
         */
        private fun fetchOrderController() = ConsumerApp.get().apiServices.orderController
    }
}
