/*
 * Loads the user's recent orders for a home banner and publishes them through a StateFlow, and
 * persists a map of hidden consignments as JSON in private shared preferences. getLastOrder
 * fetches one history page, keeps orders placed within 30 days of now, and requests full detail
 * for each. It then publishes the list with a timestamp. Fetching happens only while no banner
 * orders are held, so resetState is what allows a later call to reload. The hidden-consignment map
 * is held in memory and mirrored to preferences by the load and save calls.
 */
package app.network.repository

import android.content.Context
import android.content.SharedPreferences
import app.di.AppConfigKey
import app.ext.parseDate
import app.json.gson
import app.ui.gandalf.HomeBannerOrder
import app.ui.gandalf.HomeBannerOrders
import com.gartetra.asw.consumer2.network.network.ApiManager
import com.gartetra.asw.consumer2.network.network.controller.OrderController
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import datasource.LocalStorage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import com.gartetra.asw.consumer2.app.ConsumerApp
import order.consignment.ConsignmentMapper
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class OrdersHistoryRepository(
    private val app: ConsumerApp,
    private val apiManager: ApiManager,
    private val localStorage: LocalStorage
) {
    companion object

    private val orderController: OrderController
        get() = apiManager.orderController

    /**
     * In-memory copy of the hidden map: loads replace its contents from preferences, saves merge
     * into it.
     */
    private val hiddenConsignments = hashMapOf<String, String>()

    private val preferences: SharedPreferences by lazy {
        app.getSharedPreferences("ORDERS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
    }

    private val stateFlow: MutableStateFlow<HomeBannerOrders> =
        MutableStateFlow(HomeBannerOrders())

    val orderState: StateFlow<HomeBannerOrders> = stateFlow.asStateFlow()

    suspend fun loadHiddenConsignments(): Map<String, String> {
        // Clearing first makes the result match what is stored, dropping any entries that were
        // never saved.
        hiddenConsignments.clear()
        preferences.getString(
            "key_hidden_consignments",
            null
        )?.let {
            hiddenConsignments.putAll(gson.fromJson(it, Map::class.java) as Map<String, String>)
        }
        // The field itself is returned, so later loads or saves change the map the caller holds.
        return hiddenConsignments
    }

    suspend fun saveHiddenConsignments(consignmentMap: Map<String, String>) {
        // Entries are merged and never removed: an existing key is overwritten, and the whole
        // merged map is written back.
        hiddenConsignments.putAll(consignmentMap)
        preferences.edit()
            .putString("key_hidden_consignments", gson.toJson(hiddenConsignments))
            .apply()
    }

    suspend fun getLastOrder(hideValues: Boolean = false) {
        if (hideValues) {
            // Only the timestamp changes, so collectors get a new state without a network call and
            // the existing orders stay.
            stateFlow.update { it.copy(timestamp = System.currentTimeMillis()) }
            return
        }
        val orders = arrayListOf<HomeBannerOrder>()
        // When orders are already held nothing is fetched or published; an empty result leaves the
        // list empty, so the next call fetches again.
        if (stateFlow.value.bannerOrders.isEmpty()) {
            val controller = orderController
            // The configured count is read as a Double and truncated, e.g. 3.0 gives 3; when
            // absent the page size is 2.
            val orderHistoryResponse = controller.getUserOrderHistory(

                fields = FieldsRequested.BASIC,
                currentPage = 0,
                pageSize = (ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.GandalfLastOrderComponentOrdersCount.name) as Double?)?.toInt() ?: 2,
                excludeStatuses = "CREATED,ON_VALIDATION,ORDER_SPLIT,PAYMENT_AUTHORIZED,CHECKED_VALID,ORDER_PLACED_NOTIFICATION_SENT,SHIPPED,COMPLETED"

            )
            val orderHistory = orderHistoryResponse.body
            // Only orders placed within the last 30 days are shown
            orderHistory?.orders?.filter {
                // Orders with no placed date, or one that fails to parse, are dropped. abs also
                // lets dates up to 30 days ahead pass; e.g. placed 10 days ago is kept, 31 days
                // ago is not.
                it.placed?.parseDate("yyyy-MM-dd'T'HH:mm:ss")?.let {
                    abs(System.currentTimeMillis() - it.time) < TimeUnit.DAYS.toMillis(30L)
                } == true
            }?.forEach {
                // Each qualifying order costs one detail request, made in sequence; orders with no
                // code or no detail body are skipped.
                it.code?.let { code ->
                    val orderDetailResponse = controller.getUserOrderDetail(
                        code = code,
                        fields = FieldsRequested.FULL
                    )
                    orderDetailResponse.body?.let { orderDetail ->

                        orders.add(
                            HomeBannerOrder(
                                consignment =  ConsignmentMapper.toConsignment(orderDetail),
                                orderCode = orderDetail.code ?: "",
                                user = ConsumerApp.get().user.value,
                                order = orderDetail,
                            )
                        )

                    }
                }
            }
            // The timestamp changes on every fetch, so each result is a distinct state even if the
            // list is the same.
            stateFlow.update {
                it.copy(bannerOrders = orders, timestamp = System.currentTimeMillis())
            }
        }
    }

    fun resetState() {
        // Going back to an empty state makes the next getLastOrder call fetch again.
        stateFlow.update { HomeBannerOrders() }
    }
}
