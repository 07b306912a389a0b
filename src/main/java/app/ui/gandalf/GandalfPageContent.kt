package app.ui.gandalf

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.network.repository.GandalfUIState
import app.product.feature.OrderWarning
import app.ui.common.AppToolbar
import app.ui.common.KVErrorAlert
import app.ui.common.Loading
import app.ui.common.ToolbarItem
import app.ui.utils.clickableRippleEffect
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfQuickLinksComponent
import nl.brisavio.customer.R
import order.consignment.ConsignmentUiModel
import theme.AppColors

/**
 * A CMS page (home, folders, a landing page): the toolbar with its items, the page's components
 * in order under [promoShortcutComposable], pull-to-refresh through the page's use case and the
 * loading indicator. The page's own state (nearest store, consignments, loyalty sign-up) and the
 * actions on it are the home page's; other pages leave them out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GandalfPageContent(
    showFoldersLoadingIndicator: LoadingState,
    screenState: GandalfUIState,
    foldersUseCase: GandalfPageUseCase?,
    currentUser: User?,
    toolbarItems: List<ToolbarItem>,
    showLogo: Boolean,
    showNetworkError: Boolean,
    shouldShowError: Boolean,
    onLinkButtonClick: (Uri?, String?) -> Unit,
    onProductClick: (Product) -> Unit,
    onBannerClick: (Product) -> Unit,
    onShowLoadingIndicatorChanged: (Boolean) -> Unit,
    onHomeClick: () -> Unit,
    onAccountClick: () -> Unit,
    onPurchasedProductsClick: () -> Unit,
    onComponentButtonClick: (GandalfComponent?) -> Unit,
    promoShortcutComposable: (@Composable () -> Unit)? = null,
    onOpenLink: (String) -> Unit,
    onSpecialMenuItemClick: () -> Unit = {},
    onInlineError: () -> Unit = {},
    showTopBar: Boolean = true,
    nearestStore: StoreFinderState? = null,
    consignments: List<ConsignmentUiModel>? = null,
    loyaltySignUpState: LoyaltySignUpState? = null,
    onProductAddedToCart: (Product) -> Unit = {},
    onRefreshCart: () -> Unit = {},
    onOrderWarning: (OrderWarning) -> Unit = {},
    onOpenLoyaltyCard: (String) -> Unit = {},
    onRemoveEnrollmentCard: () -> Unit = {},
    onOpenFolderTab: () -> Unit = {},
    onFetchStore: () -> Unit = {},
    onOpenSettings: () -> Unit = {},
    onOpenStore: (StoreStock) -> Unit = {},
    onCallStore: (StoreStock) -> Unit = {},
    onToggleFavoriteStore: (StoreStock) -> Unit = {},
    onFetchLastOrder: () -> Unit = {},
    onOpenOrders: () -> Unit = {},
    onOpenOrderDetails: (String) -> Unit = {},
    onOpenPickupOrderPage: () -> Unit = {},
    onAddNote: (Product) -> Unit = {},
    onHideConsignment: (ConsignmentUiModel) -> Unit = {},
) {
    // The page and the caller show the error unless it is a network error and those are hidden.
    val failed = screenState.failed
    LaunchedEffect(failed) {
        if (failed && shouldShowError && showNetworkError) onInlineError()
    }
    // Its button (or leaving it) loads the page again.
    if (failed && shouldShowError && showNetworkError) {
        KVErrorAlert(stringResource(R.string.something_went_wrong), stringResource(R.string.no_connection_retry)) { foldersUseCase?.reload() }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            if (showTopBar) {
                AppToolbar(
                    modifier = Modifier.clickableRippleEffect(onClick = onHomeClick),
                    showIcon = showLogo,
                    items = toolbarItems,
                )
            }
        },
        containerColor = AppColors.background(),
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = screenState.isLoading,
            onRefresh = { foldersUseCase?.reload() },
            modifier = Modifier.padding(padding).fillMaxSize(),
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 16.dp),
            ) {
                promoShortcutComposable?.let { header -> item { header() } }
                // With a header the quick links are the header's.
                val components = if (promoShortcutComposable != null) {
                    screenState.components.filterNot { it is GandalfQuickLinksComponent }
                } else {
                    screenState.components
                }
                items(components) { component ->
                    renderGandalfComponent(
                        component = component,
                        user = currentUser,
                        loyaltySignUpState = loyaltySignUpState,
                        list = consignments,
                        storeStockState = nearestStore,
                        useCase = foldersUseCase,
                        promoShortcut = false,
                        fullWidth = false,
                        onClickUrl = { uri, title -> onLinkButtonClick(uri, title) },
                        onProductSelect = onProductClick,
                        onOpenProductFromList = onBannerClick,
                        onProductAddedToCart = onProductAddedToCart,
                        onProgress = onShowLoadingIndicatorChanged,
                        onRefreshCart = onRefreshCart,
                        onOrderWarning = onOrderWarning,
                        onOpenClub = onAccountClick,
                        onOpenLoyaltyCard = onOpenLoyaltyCard,
                        onRemoveEnrollmentCard = onRemoveEnrollmentCard,
                        onOpenFolderTab = onOpenFolderTab,
                        onFetchStore = onFetchStore,
                        onOpenSettings = onOpenSettings,
                        onOpenStore = onOpenStore,
                        onCallStore = onCallStore,
                        onToggleFavoriteStore = onToggleFavoriteStore,
                        onFetchLastOrder = onFetchLastOrder,
                        onOpenOrders = onOpenOrders,
                        onOpenOrder = onOpenOrderDetails,
                        onOpenPickupOrderPage = onOpenPickupOrderPage,
                        onAddNote = onAddNote,
                        onOpenPurchasedProductsInOfferList = onPurchasedProductsClick,
                        onComponentButtonClick = onComponentButtonClick,
                        onOpenOrderDetails = onOpenOrderDetails,
                        onHide = onHideConsignment,
                        onShowAllOffers = onOpenLink,
                    )
                }
            }
            if (showFoldersLoadingIndicator.isLoading) {
                Loading(
                    modifier = Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.5f)),
                    size = 40.dp,
                )
            }
        }
    }
}

/** A page that has loaded without components failed (a failed load keeps what was shown). */
val GandalfUIState.failed: Boolean get() = !isLoading && components.isEmpty() && url != null
