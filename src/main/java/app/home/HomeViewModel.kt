package app.home

import android.app.Application
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.network.repository.CartRepository
import app.network.repository.GandalfUIState
import app.network.repository.HomePageComponentsRepository
import app.network.repository.OrdersHistoryRepository
import app.network.repository.StoresRepository
import app.ui.gandalf.GandalfPageType
import app.ui.gandalf.GandalfPageUseCase
import app.ui.gandalf.HomeBannerOrder
import app.ui.gandalf.LoadingState
import app.ui.gandalf.LoyaltySignUpState
import app.ui.gandalf.StoreFinderState
import com.google.android.gms.location.LocationServices
import com.gartetra.asw.consumer2.network.model.order.OrderDetail
import com.gartetra.asw.consumer2.network.model.order.delivery.DeliveryOrderEntryGroup
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.gartetra.criteo.ASWCriteo
import criteo.CriteoUseCase
import datasource.LocalStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import location.LocationClient
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import order.consignment.ConsignmentUiModel
import org.koin.core.parameter.ParametersHolder
import org.koin.java.KoinJavaComponent
import viewmodel.ComponentsViewModelBase

/**
 * Home screen state holder that combines repository flows into UI state. The init block starts
 * three collectors in viewModelScope, for user changes, connectivity and order recaps, and they
 * run until the ViewModel is cleared. The public fun methods each launch a one-off coroutine whose
 * result arrives through the repository or local storage flows, not as a return value.
 */
class HomeViewModel(
    app: Application,
    private val localStorage: LocalStorage,
    private val homeRepository: HomePageComponentsRepository,
    private val cartRepository: CartRepository,
    private val ordersRepository: OrdersHistoryRepository,
    private val storesRepository: StoresRepository,
    private val criteoUseCase: CriteoUseCase,
    private val aswCriteo: ASWCriteo,
    private val connectivityHandler: NetworkConnectivityMonitor,
) : ComponentsViewModelBase(app) {
    
    /**
     * Lazy, so the fused location and settings clients are first built when fetchNearestStore
     * runs.
     */
    private val locationClient : LocationClient by lazy { createLocationClient(app) }

    val homeState: StateFlow<GandalfUIState> = homeRepository.state

    private val loadingState = MutableStateFlow(LoadingState())

    /**
     * Emits again whenever either source changes and reports loading if either side is loading.
     * For example, setLoading(false) while the home repository is still loading still yields
     * isLoading = true. All other LoadingState fields come from loadingState.
     */
    val uiState: Flow<LoadingState> = loadingState.flatMapLatest { loading ->
        homeState.mapLatest { home ->
            loading.copy(isLoading = loading.isLoading || home.isLoading)
        }
    }

    private val consignmentsState = MutableStateFlow<List<ConsignmentUiModel>>(emptyList())
    val consignments: StateFlow<List<ConsignmentUiModel>> = consignmentsState.asStateFlow()

    /**
     * Restarts the favorites subscription for each new store state. isFavorite is true only when
     * the favorites set is non-null and contains the store's code.
     */
    val nearestStoreState: Flow<StoreFinderState> =
        storesRepository.state.flatMapLatest { state ->
            localStorage.favoriteStoresState.map { favorites ->
                state.copy(
                    isFavorite = favorites?.contains(state.store?.code) == true
                )
            }
        }

    val loyaltySignUpState = localStorage.showEnrollmentSignUp.mapLatest { show ->
        LoyaltySignUpState(show)
    }

    /**
     * Injected lazily through Koin with the HOME page type and this repository as parameters, so
     * the instance is only created on first access.
     */
    val analytics: GandalfPageUseCase by KoinJavaComponent.inject<GandalfPageUseCase>(
        GandalfPageUseCase::class.java,
        parameters = { ParametersHolder().add(GandalfPageType.HOME).add(homeRepository) }
    )

    init {
        // Refresh the home pages whenever the user changes
        viewModelScope.launch {
            // distinctUntilChanged skips reloads for an equal user value. collectLatest cancels a
            // load still running when another user arrives.
            KVApp.get().user.asFlow().distinctUntilChanged().collectLatest {
                homeRepository.load(false)
            }
        }

        viewModelScope.launch {
            // Any state other than "CONNECTED" clears the ready flag. The next connection then
            // calls criteoUseCase.initialize() again, and fetchHomePlacements does nothing while
            // the flag is false.
            connectivityHandler.connectivityState.collect { state ->
                if (state.connectionState == "CONNECTED") {
                    if (!KVApp.get().ready) {
                        criteoUseCase.initialize()
                    }
                } else {
                    KVApp.get().ready = false
                }
            }
        }

        viewModelScope.launch {
            // Every new order state recomputes the whole consignment list. This also happens after
            // hideConsignment refreshes the last order.
            ordersRepository.orderState.collect { ordersRecap ->
                getConsignmentsForOrdersRecap(ordersRecap.bannerOrders)
            }
        }

    }

    /**
     * Builds the displayed consignments from all banner orders and numbers each one by its
     * position among its order's delivery groups.
     */
    private suspend fun getConsignmentsForOrdersRecap(ordersRecap: List<HomeBannerOrder>) {
        // Hidden consignments are read once per banner order, and the extension below drops those
        // whose saved status still matches.
        val displayedConsignments = ordersRecap.flatMap { recap ->
            recap.order?.consignments(ordersRepository.loadHiddenConsignments()).orEmpty()
        }

        val consignmentModels = displayedConsignments.map { consignment ->
            val orderRecap = ordersRecap.find { it.orderCode == consignment.order?.code }
            val groups = orderRecap?.order?.deliveryOrderGroups.orEmpty()
            // Non-digital delivery groups, marketplace groups last
            val digitals = groups
                .filter { it.digital != true }
                .sortedByDescending { it.marketplace != true }
            // Stable sort puts non-marketplace groups first. For groups [A marketplace, B plain, C
            // digital], C is dropped and the order becomes [B, A], so A's consignment gets count
            // 1. A code with no matching group gets -1.
            val index = digitals.indexOfFirst {
                it.consignmentCode == consignment.consignment?.code
            }
            consignment.copy(count = index)
        }

        // Replaces the list as a whole, so consignments no longer present in any banner order
        // disappear.
        consignmentsState.update { consignmentModels.toList() }
    }

    fun fetchHomePlacements() {
        viewModelScope.launch(Dispatchers.IO) {
            if (!KVApp.get().ready) return@launch
            // The collection stays active for the life of viewModelScope and fetches placements on
            // each true emission, not just the first.
            aswCriteo.criteoInitialization.collect { initialized ->
                if (initialized) {
                    aswCriteo.fetchHomepagePlacements()
                }
            }
        }
    }

    fun fetchNearestStore() {
        viewModelScope.launch {
            storesRepository.fetchNearestStore(locationClient)
        }
    }

    fun getLastOrder() {
        viewModelScope.launch(Dispatchers.IO) {
            ordersRepository.getLastOrder()
        }
    }

    /**
     * Both code and status are required; if either is null, nothing is saved.
     */
    fun hideConsignment(consignment: ConsignmentUiModel) {
        viewModelScope.launch {
            val code = consignment.consignment?.code ?: return@launch
            val status = consignment.consignment?.status ?: return@launch
            // Storing the status means the consignment stays hidden only while its status is
            // unchanged.
            ordersRepository.saveHiddenConsignments(mapOf(code to status))
            // Refreshing the last order pushes a new orderState, which makes the collector in init
            // rebuild the list without this consignment.
            ordersRepository.getLastOrder(true)
        }
    }

    fun refreshCart() {
        viewModelScope.launch { cartRepository.refreshCart() }
    }
    
    fun removeLoyaltyCardSignUp() {
        viewModelScope.launch {
            localStorage.setEnrollmentSignup(false)
        }
    }

    fun toggleFavoriteStore(store: StoreStock) {
        viewModelScope.launch {
            // A store without a code is ignored.
            store.code?.let {
                localStorage.toggleFavoriteStore(it)
            }
        }
    }

    fun setLoading(isLoading: Boolean) {
        // Only the local half of uiState changes, because the repository's loading flag is
        // combined in separately.
        loadingState.update { it.copy(isLoading = isLoading) }
    }

    override fun onCleared() {
        // Reading analytics here creates it if it was never used.
        analytics.cancel()
        super.onCleared()
    }

    /**
     * Create location client.
     */
    private fun createLocationClient(application: Application): LocationClient {
        return LocationClient(
            LocationServices.getFusedLocationProviderClient(application),
            LocationServices.getSettingsClient(application)
        )
    }

    companion object
}

/**
 * The order's consignments as the home screen follows them, without those hidden for the status
 * they had when hidden ([hiddenConsignments] maps a consignment code to that status). Each gets
 * the order's delivery group of its code.
 */
private fun OrderDetail.consignments(hiddenConsignments: Map<String, String>): List<ConsignmentUiModel> =
    consignments.orEmpty()
        .filter { consignment -> consignment.code == null || hiddenConsignments[consignment.code] != consignment.status }
        .map { consignment ->
            ConsignmentUiModel(
                order = this,
                consignment = consignment,
                orderDeliveryType = deliveryMode?.type,
                deliveryOrderGroup = deliveryOrderGroups?.firstOrNull { it.consignmentCode == consignment.code }
                    ?: DeliveryOrderEntryGroup(),
                count = 0,
            )
        }
