package app.ui.mainnav

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.network.repository.CartRepository
import app.network.repository.GandalfUIState
import app.network.repository.HomePageComponentsRepository
import app.uimodel.CartState
import com.gartetra.asw.consumer2.app.ConsumerApp
import analytics.AnalyticsTracker
import analytics.ParamValue
import tracking.TrackingEvent
import app.page.Page
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.app.ui.main.LoginState
import nl.brisavio.customer.app.ui.main.LoginUiState
import nl.brisavio.customer.app.ui.main.LoginUseCase
import nl.brisavio.customer.app.ui.main.MainTab

/** The selected tab of the main screen; null selects none. */
data class MainTabUiState(val selectedTab: MainTab? = null)

/**
 * Whether the app may show home: [loginRequired] is true once the start (configuration, token,
 * customer) is done; [pendingUrl] is a page to open once home shows.
 */
data class AppReadyState(val loginRequired: Boolean? = null, val pendingUrl: String? = null)

/** What the whole app shows: the home page's content and the cart. */
class AppState(
    val contents: StateFlow<GandalfUIState>,
    val cart: StateFlow<CartState>,
)

/**
 * The main screen's state, shared by the main activity and its screens: the selected tab, the
 * bottom bar, the scan sheet, where a login leads ([loginState]) and the app's content and cart.
 */
class BecomeMemberViewModel(
    app: Application,
    val loginUseCase: LoginUseCase,
    private val cartRepository: CartRepository,
    private val homePageComponentsRepository: HomePageComponentsRepository,
) : AndroidViewModel(app) {

    private val mutableUiState = MutableStateFlow(MainTabUiState())
    val uiState: StateFlow<MainTabUiState> = mutableUiState.asStateFlow()

    private val mutableBottomBarState = MutableStateFlow(MainUiState())
    val bottomBarState: StateFlow<MainUiState> = mutableBottomBarState.asStateFlow()

    private val mutableScanSheetVisible = MutableStateFlow(false)
    val isScanSheetVisible: StateFlow<Boolean> = mutableScanSheetVisible.asStateFlow()

    val loginState: StateFlow<LoginState> = loginUseCase.loginState

    private val loginUiState: StateFlow<LoginUiState> = loginUseCase.loginState
        .map { LoginUiState(error = it.error) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, LoginUiState())

    private val onboardingRepository = OnboardingRepository(app)

    val appState = AppState(homePageComponentsRepository.state, cartRepository.state)

    private val mutableState = MutableStateFlow(AppReadyState())
    val state: StateFlow<AppReadyState> = mutableState.asStateFlow()

    init {
        refresh()
    }

    /** The tab the customer chose in the bar. */
    fun selectTab(tab: MainTab) {
        mutableUiState.update { it.copy(selectedTab = tab) }
    }

    /** The tab an intent or a login asks for; null selects none. */
    fun setTab(tab: MainTab?) {
        mutableUiState.update { it.copy(selectedTab = tab) }
    }

    /** A screen that hid the bottom bar (checkout) is left: the bar shows again. */
    fun showBottomNav() {
        mutableBottomBarState.update { it.copy(isBarVisible = true) }
    }

    fun openScanner() {
        mutableScanSheetVisible.value = true
    }

    /** The order confirmation is closed. */
    fun trackConfirmation() = AnalyticsTracker.track(object : TrackingEvent("order_confirmation_close") {
        override fun params(): Map<String, ParamValue?> = emptyMap()
    })

    fun closeSearchByScan() {
        mutableScanSheetVisible.value = false
    }

    /** Home may show once the app's start is done; called until it is. */
    fun loadAppState() {
        if (ConsumerApp.get().areServicesInitialized()) {
            mutableState.update { it.copy(loginRequired = true) }
        }
    }

    /** Home is on screen: its tab is the selected one. */
    fun onHomeVisible() {
        if (uiState.value.selectedTab != MainTab.HOME) selectTab(MainTab.HOME)
    }

    /** The home page's pull-to-refresh and retry. */
    fun handleHomeAction() {
        refresh()
    }

    /** What the login screens show: the last failed login's error. */
    fun loginUiState(): StateFlow<LoginUiState> = loginUiState

    fun onboardingRepository(): OnboardingRepository = onboardingRepository

    /** The welcome screen is on screen: it counts as seen. */
    fun onWelcomeShown() {
        onboardingRepository.markWelcomeShown()
    }

    /** The registration form is on screen. */
    fun trackScreenView() {
        AnalyticsTracker.track(Page.NotMemberRegistrationPage())
    }

    /** Loads the home page's content and the cart again. */
    fun refresh() {
        homePageComponentsRepository.refresh()
        viewModelScope.launch { cartRepository.refreshCart() }
    }
}
