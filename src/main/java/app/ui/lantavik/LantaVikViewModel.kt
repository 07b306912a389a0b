/*
 * Builds the account screen state from the remote account components and passes offers through
 * from the offers use case. At creation it branches on login and loyalty. Guests and non-loyalty
 * users get a fixed list of advantage resources. Loyalty users trigger a forced account load and
 * start two collectors on the repository state: one forwards offer components to the offers use
 * case, the other filters components by their state label, family flags and dismissed banners and
 * writes them to the UI state. Dismissing a banner restarts both collectors, and promotion views
 * are deduplicated per slot.
 */
package app.ui.lantavik

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ext.hasChildrenOrPregnant
import app.network.repository.GandalfAccountRepository
import app.R
import app.offers.DismissedBannersUseCase
import app.offers.StoreDismissedBannersUseCase
import app.offers.OffersUseCase
import app.ui.gandalf.CustomerLoginState
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.network.ext.isLoggedUser
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfLoyaltyComponent
import components.OfferComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import tracking.AnalyticsHelper
import tracking.ItemAction

class LantaVikViewModel(
    private val gandalfAccountRepository: GandalfAccountRepository,
    private val offersUseCase: OffersUseCase,
    private val getDismissedBannersUseCase: DismissedBannersUseCase,
    private val storeDismissedBannersUseCase: StoreDismissedBannersUseCase,
    private val connectivityHandler: NetworkConnectivityMonitor,
) : ViewModel() {
    /**
     * Changed only through update with copy, so each writer sets just its own fields: the banner
     * method sets the advantage lists, and the component collector sets loading and components.
     */
    private val _uiState = MutableStateFlow(MyKvAccountState())
    val uiState: StateFlow<MyKvAccountState> = _uiState.asStateFlow()
    /**
     * Exposed unchanged from the offers use case; this class only triggers loading, activation and
     * clearing on it.
     */
    val offersFlowProperty: StateFlow<OfferState> = offersUseCase.offers
    /**
     * Keys of promotion views already sent, in the form prefix_position; the list lives as long as
     * the ViewModel.
     */
    private val trackedImpressionsList = mutableListOf<String>()
    /**
     * Both jobs are kept so that a repeated loadUserOffers call cancels the running collectors
     * before starting new ones, instead of stacking duplicate collectors on the same state.
     */
    private var offersJob: Job? = null
    private var componentsJob: Job? = null

    init {
        viewModelScope.launch {
            when {
                !ConsumerApp.get().isLoggedUser() -> updateBannerResources()
                // A null body or a null loyalty flag is not equal to false, so such users fall
                // through to the else branch and get the account load.
                ConsumerApp.get().apiServices.userController.getUser().body?.loyalty == false -> updateBannerResources()
                else -> {
                    refreshAccount()
                    loadUserOffers()
                }
            }
        }
    }

    /**
     * Searches only the repository's current value and returns null when there are no components
     * or no uid matches.
     */
    fun findComponent(uid: String) =
        gandalfAccountRepository.state.value.components?.find { it.uid == uid }

    private fun refreshAccount() {
        gandalfAccountRepository.load(forceUpdate = true)
    }

    private fun trackPromotionClick(
        promotionId: String?, promotionName: String?, zeroIndex: Int, creativeSlotPrefix: String, creativeName: String?
    ) {
        AnalyticsHelper.sendPromotionClick(
            promotionId = promotionId,
            promotionName = promotionName,
            zeroIndex = zeroIndex,
            creativeSlotPrefix = creativeSlotPrefix,
            creativeName = creativeName,
        )
    }

    private fun trackPromotionView(
        promotionId: String?, promotionName: String?, zeroIndex: Int, creativeSlotPrefix: String, creativeName: String?
    ) {
        // The key ignores promotionId, so a different promotion shown later at the same prefix and
        // position is not reported. For prefix "banner" and zeroIndex 0, the key is "banner_1".
        if (trackedImpressionsList.contains("${creativeSlotPrefix}_${(zeroIndex + 1)}")) {
            return // Skip duplicate tracking
        }
        AnalyticsHelper.sendPromotionView(
            promotionId = promotionId,
            promotionName = promotionName,
            zeroIndex = zeroIndex,
            creativeSlotPrefix = creativeSlotPrefix,
            creativeName = creativeName,
        )
        // Recorded after sending, so only views that reached the send call count as tracked.
        trackedImpressionsList.add("${creativeSlotPrefix}_${(zeroIndex + 1)}")
    }

    /**
     * Returns without starting anything for a logged-out user. It is also the refresh path after a
     * banner is dismissed.
     */
    fun loadUserOffers() {
        if (!ConsumerApp.get().isLoggedUser()) return
        offersJob?.cancel()
        offersJob = viewModelScope.launch {
            // collectLatest cancels an unfinished getUserOffers call when a newer state arrives,
            // and states with null or empty components are skipped.
            gandalfAccountRepository.state
                .filter { it.components?.isNotEmpty() == true }
                .collectLatest { status ->
                    status.components?.filterIsInstance<OfferComponent>()?.takeIf { it.isNotEmpty() }
                        ?.let {
                            offersUseCase.getUserOffers(it)
                        }
                }
        }

        componentsJob?.cancel()
        componentsJob = viewModelScope.launch {
            gandalfAccountRepository.state.collect { status ->
                val newComponents = mutableListOf<GandalfComponent>()
                // The user, flags and dismissed uids are read again for each emitted state, so
                // changes to them appear on the next emission of the repository state.
                val user = ConsumerApp.get().user.value
                val hasChildren = user.hasChildrenOrPregnant
                // A null user or a null permission gives false, which hides every non baby club
                // component.
                val accessGranted =
                    !hasChildren && (user?.personalInformation?.isTorteNiaAllowed ?: false)
                // Get dismissed banner UIDs for all cases
                val dismissedBannerUids =
                    when (val result = getDismissedBannersUseCase.execute(DismissedBannersUseCase.Params())) {
                        is OfferResultSuccess -> result.data
                        else -> emptyList()
                    }
                status.components?.forEach { component ->
                    when (CustomerLoginState.entries.find {
                        it.name.equals(
                            component.gandalfState, ignoreCase = true
                        )
                    }) {
                        CustomerLoginState.DEFAULT -> newComponents.add(component)
                        // For users with children, only offer and TorteNia components are kept,
                        // and they are marked active; any other component type with this state is
                        // dropped. Without children, all components with this state are dropped.
                        CustomerLoginState.BABY_CLUB_MEMBER -> if (hasChildren) {
                            when (component) {
                                is OfferComponent -> {
                                    component.setActive(true)
                                    newComponents.add(component)
                                }

                                is TorteNiaComponent -> {
                                    component.setActive(true)
                                    newComponents.add(component)
                                }

                                else -> {
                                }
                            }
                        }

                        CustomerLoginState.NON_BABY_CLUB_MEMBER -> if (accessGranted) {
                            if (component is GandalfLoyaltyComponent) {
                                // Dismissal filtering applies only to loyalty components in this
                                // branch; components in other states are shown even if their uid
                                // was dismissed.
                                if (component.uid !in dismissedBannerUids) {
                                    newComponents.add(component)
                                }
                            } else {
                                newComponents.add(component)
                            }
                        }

                        else -> newComponents.add(component)
                    }
                }

                // While offline the screen never shows loading, even if the repository is still
                // loading.
                val disconnected =
                    connectivityHandler.connectivityState.value.connectionState == "DISCONNECTED"
                _uiState.update { current ->
                    current.copy(
                        isLoading = status.isLoading && !disconnected,
                        components = newComponents
                    )
                }
            }
        }
    }

    /**
     * Fills five general and three TorteNia advantage entries from string and drawable resources
     * and leaves components and loading untouched.
     */
    private fun updateBannerResources() {
        _uiState.update { current ->
            current.copy(advantages = listOf(
                MyKvAdvantage(
                    title = R.string.myKvPromo1Title,
                    subtitle = R.string.myKvPromo1Desc,
                    endIcon = R.drawable.emoji_blush
                ), MyKvAdvantage(
                    title = R.string.myKvPromo2Title,
                    subtitle = R.string.myKvPromo2Desc,
                    endIcon = R.drawable.emoji_partytime
                ), MyKvAdvantage(
                    title = R.string.myKvPromo3Title,
                    subtitle = R.string.myKvPromo3Desc,
                    endIcon = R.drawable.emoji_handshake
                ), MyKvAdvantage(
                    title = R.string.myKvPromo4Title,
                    subtitle = R.string.myKvPromo4Desc,
                    endIcon = R.drawable.emoji_kiss
                ), MyKvAdvantage(
                    title = R.string.myKvPromo5Title,
                    subtitle = R.string.myKvPromo5Desc,
                    endIcon = R.drawable.badge_60_hours
                )
            ), torteNiaAdvantages = listOf(
                MyKvTorteNiaAdvantages(
                    title = R.string.myKvPromoTorteNia1Title,
                    subtitle = R.string.myKvPromoTorteNia1Desc,
                    endIcon = R.drawable.emoji_diapner
                ), MyKvTorteNiaAdvantages(
                    title = R.string.myKvPromoTorteNia2Title,
                    subtitle = R.string.myKvPromoTorteNia2Desc,
                    endIcon = R.drawable.emoji_parents
                ), MyKvTorteNiaAdvantages(
                    title = R.string.myKvPromoTorteNia3Title,
                    subtitle = R.string.myKvPromoTorteNia3Desc,
                    endIcon = R.drawable.emoji_piggybank
                )
            ))
        }
    }

    fun storeDismissedBanner(uid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = storeDismissedBannersUseCase.dismiss(
                StoreDismissedBannersUseCase.Params(uid)
            )) {
                is OfferResultSuccess -> {
                    // Only a successful store that reports true restarts the collectors; a failure
                    // or a false result is ignored. Re-collecting the repository state rebuilds
                    // the component list, now excluding the dismissed uid, without forcing a new
                    // account load.
                    if (result.data) {
                        loadUserOffers()
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher; the result and any errors are left to the offers use case.
     */
    fun activateOffer(offerId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            offersUseCase.activateOffer(offerId)
        }
    }

    fun clearOfferConfirmationStatus(offerId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            offersUseCase.removeActivatedOffer(offerId)
        }
    }

    /**
     * Unlike the other offer calls, this one runs on the scope's default dispatcher.
     */
    fun clearCurrentSessionOffers() {
        viewModelScope.launch {
            offersUseCase.clearCurrentSessionOffers()
        }
    }

    fun trackPromotion(
        promotionId: String?,
        promotionName: String?,
        zeroIndex: Int,
        creativeSlotPrefix: String,
        creativeName: String?,
        trackingType: ItemAction
    ) {
        // Identity comparison with VIEW; every other action value is sent as a click, and clicks
        // are never deduplicated.
        if (trackingType === ItemAction.VIEW) {
            trackPromotionView(promotionId, promotionName, zeroIndex, creativeSlotPrefix, creativeName)
        } else {
            trackPromotionClick(promotionId, promotionName, zeroIndex, creativeSlotPrefix, creativeName)
        }
    }
}
