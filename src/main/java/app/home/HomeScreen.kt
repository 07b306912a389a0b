/*
 * Renders the home tab, first waiting until the member view model reports the app state as ready,
 * then drawing the home page content. Once ready, it turns several home view model flows into
 * Compose state, builds the toolbar from remote config, and gives the page content callbacks that
 * lead to the view models, the activity, the nav controller or the URL manager. A recall dialog,
 * an error toast and a bottom sheet are drawn on top, each shown or hidden by a remembered value
 * that those callbacks set and that each overlay's dismiss handler clears.
 */
package app.home

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.res.stringResource
import app.ui.common.AppToast
import app.product.feature.OrderWarning
import app.product.feature.getText
import app.ui.common.TextHtml
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import analytics.AnalyticsTracker
import app.di.AppConfigKey
import app.ext.dialPhoneNumber
import app.ext.navigateSafe
import app.ext.openSupport
import app.navigation.NavigationActions
import app.page.Page as AnalyticsPage
import app.ui.common.Loading
import app.ui.common.ModalBottomSheet
import app.ui.common.ToolbarItem
import app.ui.gandalf.LoadingState
import app.ui.gandalf.GandalfPageContent
import app.ui.mainnav.BecomeMemberViewModel
import app.ui.plp.ProductListParams
import theme.AppColors
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.aswgandalf.model.GandalfProductRecallComponent
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.CoreDefaults
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.engagement.EngagementWebFragment
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.model.PLPType

/**
 * Full-screen placeholder: a 40dp loading indicator on a half-transparent white layer, centred
 * over the app background colour.
 */
@Composable
fun HomeLoadingScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background()),
        contentAlignment = Alignment.Center
    ) {
        Loading(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White.copy(alpha = 0.5f)),
            size = 40.dp
        )
    }
}

/**
 * The activity may be null. Callbacks that call methods on it use safe calls or a null check, so
 * those actions do nothing without an activity.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    activity: MainTabActivity?,
    navController: NavController,
    urlManager: UrlManager,
    homeViewModel: HomeViewModel,
    mainViewModel: BecomeMemberViewModel,
    onProductAddedToCart: (Product) -> Unit,
    onPromotionUrlOpen: (String) -> Unit,
    onFetchHomePlacements: () -> Unit,
    onOpenOrderDetails: (String) -> Unit,
) {
    // Collected with lifecycle awareness, so this composable recomposes whenever the member view
    // model's state changes, which is what lets the readiness gate below open.
    val appReady by mainViewModel.state.collectAsStateWithLifecycle()

    // Show a loading screen until the app state is ready
    if (appReady.loginRequired != true) {
        // Called during composition, so it runs again on every recomposition while loginRequired
        // is null or false; only an exact true passes the gate.
        mainViewModel.loadAppState()
        HomeLoadingScreen()
        // Returning here means none of the remember calls or effects below have entered
        // composition yet. When the gate opens they start fresh, and if it closes again their
        // values are dropped.
        return
    }

    // Also called during composition, so it runs on every recomposition of the ready screen, not
    // only the first.
    mainViewModel.onHomeVisible()

    val pendingUrl = appReady.pendingUrl
    // Keyed on the URL value, so the effect restarts only when it changes; the same URL seen again
    // in a row is not reopened, and a null URL opens nothing.
    LaunchedEffect(pendingUrl) {
        appReady.pendingUrl?.let { onPromotionUrlOpen(it) }
    }

    // Starts as not loading until the view model emits its first value.
    val loadingState = homeViewModel.uiState.collectAsStateWithLifecycle(initialValue = LoadingState(false))
    val homeState = homeViewModel.homeState.collectAsStateWithLifecycle()
    // The user LiveData is bridged to a Flow; the page gets null until the first user value
    // arrives.
    val userState = KVApp.get().user.asFlow().collectAsStateWithLifecycle(initialValue = null)
    val nearestStoreState = homeViewModel.nearestStoreState.collectAsStateWithLifecycle(initialValue = null)
    val consignments = homeViewModel.consignments.collectAsStateWithLifecycle(initialValue = null)
    val loyaltyState = homeViewModel.loyaltySignUpState.collectAsStateWithLifecycle(initialValue = null)
    // Remembered so that the open dialog, pending toast text and sheet visibility survive
    // recompositions of this screen.
    val recallComponent = remember { mutableStateOf<GandalfProductRecallComponent?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val orderWarning = remember { mutableStateOf<OrderWarning?>(null) }
    val modalVisible = remember { mutableStateOf(false) }

    // A Unit key makes this run once each time the ready screen enters composition, so one page
    // view is recorded per entry rather than per recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(AnalyticsPage.HomePage())
    }

    // Kept as a separate once-only effect, so fetching placements does not wait on the analytics
    // call.
    LaunchedEffect(Unit) {
        onFetchHomePlacements()
    }

    val isLoading = loadingState.value
    val user = userState.value
    val stockStore = nearestStoreState.value
    val consignmentList = consignments.value
    val loyaltyValue = loyaltyState.value
    val homeComponent = homeState.value
    val pageUseCase = homeViewModel.analytics

    // Rebuilt on every recomposition. The campaign item, when enabled, is added before the store
    // item, so it comes first in the toolbar.
    val toolbarItems = mutableListOf<ToolbarItem>()
    // A missing or null config value falls back to false; a value of another type would make the
    // cast throw.
    val campaignsEnabled = KVApp.get().getConfigValue(AppConfigKey.TestLoyaltyCampaignShouldDisplayEntryPointButton) as Boolean?
            ?: false

    // The map is keyed by country code; a missing map or a missing entry for the current country
    // gives the empty fallback.
    @Suppress("UNCHECKED_CAST")
    val campaignUrls = (KVApp.get().getConfigValue(AppConfigKey.TestLoyaltyCampaignURL) as Map<String, String>?) ?: emptyMap()
    val campaignUrl = campaignUrls[CoreDefaults.countryCode()] ?: ""

    if (campaignsEnabled) {
        val loyaltyIcon = painterResource(R.drawable.ic_loyalty)
        toolbarItems.add(ToolbarItem(loyaltyIcon) {
            val uri = Uri.parse(campaignUrl)
            // If the URL manager does not handle the link itself, the campaigns overview screen is
            // opened with the same URL as its argument.
            if (!urlManager.handleManagedUrl(activity, uri)) {
                navController.navigateSafe(R.id.campaignsOverviewFragment, EngagementWebFragment.createArguments(campaignUrl))
            }
        })
    }

    val storeIcon = painterResource(R.drawable.ic_store_small)
    toolbarItems.add(ToolbarItem(storeIcon) {
        navController.navigateSafe(R.id.storeFinderFragment)
    })

    // A read-only copy is passed, so the page content does not receive the mutable builder list.
    val toolbarList = toolbarItems.toList()

    GandalfPageContent(
        showFoldersLoadingIndicator = isLoading,
        screenState = homeComponent,
        foldersUseCase = pageUseCase,
        currentUser = user,
        toolbarItems = toolbarList,
        showLogo = true,
        showNetworkError = true,
        shouldShowError = true,
        showTopBar = true,
        nearestStore = stockStore,
        consignments = consignmentList,
        loyaltySignUpState = loyaltyValue,
        onHomeClick = {
            mainViewModel.handleHomeAction()
        },
        onLinkButtonClick = { uri, title ->
            urlManager.openUri(activity, uri, title)
        },
        onProductClick = { product ->
            activity?.openProduct(product)
        },
        onBannerClick = { product ->
            activity?.openProduct(product)
        },
        onProductAddedToCart = onProductAddedToCart,
        onShowLoadingIndicatorChanged = homeViewModel::setLoading,
        onRefreshCart = {
            homeViewModel.refreshCart()
        },
        onAccountClick = {
            activity?.openAccountTab()
        },
        onOpenFolderTab = {
            activity?.openFolders()
        },
        onCallStore = { store ->
            val address = store.address
            if (address != null) {
                // Dialling only happens when the store has an address, the address has a phone
                // number and an activity is present; otherwise the tap does nothing.
                val phone = address.phone
                if (phone != null && activity != null) {
                    activity.dialPhoneNumber(phone)
                }
            }
        },
        onOpenStore = {
            navController.navigateSafe(R.id.storeFinderFragment)
        },
        onToggleFavoriteStore = homeViewModel::toggleFavoriteStore,
        onFetchStore = {
            homeViewModel.fetchNearestStore()
        },
        onFetchLastOrder = {
            homeViewModel.getLastOrder()
        },
        onOpenOrders = {
            val ordersUrl = KVApp.getConfigValue<Any>(activity, AppConfigKey.OrdersUrl) as String?
            if (ordersUrl != null) {
                // Only called when the config holds an orders URL; a null value leaves the tap
                // without effect.
                urlManager.openUrl(activity, ordersUrl, null)
            }
        },
        onOpenPickupOrderPage = {
            activity?.openSupport()
        },
        onPurchasedProductsClick = {
            activity?.openProductList(ProductListParams(PLPType.PURCHASED_PRODUCTS_IN_OFFER))
        },
        onComponentButtonClick = { component ->
            if (component is GandalfProductRecallComponent) {
                // Only recall components open the dialog; button taps from other component types
                // are ignored here.
                recallComponent.value = component
            }
        },
        onOpenLink = { deepLink ->
            val navAction = NavigationActions.actionDeepLink(deepLink)
            navController.navigate(navAction)
        },
        onOrderWarning = { warning ->
            orderWarning.value = warning
        },
        onRemoveEnrollmentCard = {
            homeViewModel.removeLoyaltyCardSignUp()
        },
        onOpenOrderDetails = onOpenOrderDetails,
        onHideConsignment = { consignment ->
            homeViewModel.hideConsignment(consignment)
        },
    )

    // The dialog stays up while a recall component is stored. Both outside dismissal and OK clear
    // it, and the title slot is left out when the component has no title.
    val activeCategory = recallComponent.value
    if (activeCategory != null) {
        AlertDialog(
            onDismissRequest = { recallComponent.value = null },
            confirmButton = {
                TextButton(onClick = { recallComponent.value = null }) { Text(stringResource(android.R.string.ok)) }
            },
            title = activeCategory.title?.let { title -> { Text(title) } },
            text = { TextHtml(activeCategory.text.orEmpty()) },
        )
    }

    // A plain error message takes precedence over order warning text. Dismissing clears both, so a
    // warning hidden behind an error is discarded with it.
    val errorText = errorMessage.value ?: orderWarning.value?.getText()
    if (errorText != null) {
        AppToast.errorToast(
            message = errorText,
            show = true,
            onDismiss = {
                errorMessage.value = null
                orderWarning.value = null
            }
        )
    }

    // Shown while the flag is true; dismissing the sheet sets it back to false.
    if (modalVisible.value) {
        val sheetHeight = 0.dp
        val sheetBackground = AppColors.sheetBackground()
        val closeIcon = painterResource(R.drawable.ic_close)
        ModalBottomSheet(
            modifier = Modifier.heightIn(min = sheetHeight),
            containerColor = sheetBackground,
            showCloseButton = closeIcon != null,
            onDismissRequest = { modalVisible.value = false },
            content = { _, _ -> }
        )
    }
}
