/*
 * Hosts the cart tab in its own nested NavHost, which starts at the cart destination and can move
 * on to checkout. Each destination builds a content object from the callbacks passed in and
 * renders it with the destination's animation scope and back stack entry. The injected
 * connectivity state goes to the cart content only. While plpParams is non-null, a keyed
 * ProductListViewModel is looked up or created and shown in a modal bottom sheet drawn over the
 * NavHost. Most sheet actions hide the sheet before calling the outer callback.
 */
package app.cart

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.gartetra.asw.consumer2.network.model.user.User
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.model.PLPType
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import app.uimodel.OrderEntryUiModel
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.ParametersHolder
import app.ui.plp.PLPContainerScreen
import app.ui.plp.ProductListParams
import app.ui.plp.ProductListViewModel
import app.ui.common.ModalBottomSheet
import app.ui.system.StatusBarColor
import theme.defaultStatusBarColor
import app.wishlist.ui.WishListUiState

/**
 * The cart route is the NavHost start destination, so the tab always opens on the cart, never on
 * checkout.
 */
private const val CART_ROUTE = "CART"
private const val CHECKOUT_ROUTE = "CHECKOUT"

/**
 * Cart tab host: owns its internal NavHost with the cart and checkout destinations,
 * and shows a product list sheet while [plpParams] is set.
 *
 * @param appNavController Top-level NavController.
 * @param onHideBottomNav Passed to the checkout destination to hide the bottom navigation bar.
 * @param onShowBottomNav Passed to the cart destination to show the bottom navigation bar.
 * @param onOpenAccountTab Called when navigating to the Account tab.
 * @param onOpenSearch Called when search is requested from the cart screen.
 * @param onSearchByScan Called when barcode search is requested from the cart screen.
 * @param showSearchByScan Called, after [onClearScan], when scan search is requested from the product list sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod", "LongParameterList")
@Composable
fun CartHostScreen(
    modifier: Modifier = Modifier,
    appNavController: NavController,
    searchText: String = "",
    wishListUiState: WishListUiState,
    plpParams: ProductListParams? = null,
    onAddToWishlist: (User, OrderEntryUiModel) -> Unit,
    onGoToOrderConfirmation: () -> Unit,
    onMissingPromotionClick: (String) -> Unit,
    onOpenCustomerService: () -> Unit,
    onOpenCustomerServiceForgottenEmail: () -> Unit,
    onGoToLogin: () -> Unit,
    onHideBottomNav: () -> Unit,
    onShowBottomNav: () -> Unit,
    onOrderConfirmationClose: () -> Unit,
    onOpenAccountTab: () -> Unit,
    onOpenSearch: () -> Unit,
    onSearchByScan: () -> Unit,
    onMedGuideClick: () -> Unit,
    onMagnify: (String) -> Unit,
    onQueryChange: (String) -> Unit = { _ -> },
    onClearScan: () -> Unit,
    showSearchByScan: () -> Unit,
    onGoToWishList: () -> Unit,
    onGoToPurchasedProducts: () -> Unit,
    onPlpDismiss: () -> Unit,
) {
    // This controller is separate from appNavController, so the cart-to-checkout back stack stays
    // inside this tab. Both destinations receive it so they can navigate between each other.
    val navController = rememberNavController()
    val context = LocalContext.current
    val connectionMonitor: NetworkConnectivityMonitor = koinInject()
    // The collection runs only while the lifecycle is at least STARTED. The State object itself,
    // not its current value, goes to the cart content, so reads happen there.
    val connectionUiState = connectionMonitor.connectivityState.collectAsStateWithLifecycle()

    // The default status bar color is set on every composition of the host, including while
    // checkout is showing.
    StatusBarColor(defaultStatusBarColor)

    // Every transition lasts 200 ms. Moving forward slides the new screen in from the start edge
    // while the old one fades out. Going back fades the previous screen in while the current one
    // slides out toward the end edge.
    NavHost(
        navController = navController,
        startDestination = CART_ROUTE,
        modifier = modifier,
        enterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Start,
                tween(200, easing = FastOutSlowInEasing),
            )
        },
        exitTransition = { fadeOut(tween(200, easing = FastOutSlowInEasing)) },
        popEnterTransition = { fadeIn(tween(200, easing = FastOutSlowInEasing)) },
        popExitTransition = {
            slideOutOfContainer(
                AnimatedContentTransitionScope.SlideDirection.End,
                tween(200, easing = FastOutSlowInEasing),
            )
        },
    ) {
        composable(CART_ROUTE) {
            // The trailing render call receives the destination's AnimatedContentScope as this and
            // its NavBackStackEntry as it.
            CartHostContent(
                searchText,
                context,
                navController,
                wishListUiState,
                onAddToWishlist,
                onGoToOrderConfirmation,
                onMissingPromotionClick,
                onGoToLogin,
                onOpenSearch,
                onSearchByScan,
                connectionUiState,
                onMagnify,
                onShowBottomNav,
            ).render(this, it)
        }

        composable(CHECKOUT_ROUTE) {
            CartHostNavContent(
                navController,
                appNavController,
                onOrderConfirmationClose,
                onMissingPromotionClick,
                onOpenCustomerService,
                onOpenCustomerServiceForgottenEmail,
                onOpenAccountTab,
                onMedGuideClick,
                onQueryChange,
                onHideBottomNav,
            ).render(this, it)
        }
    }

    // The sheet exists only while plpParams is non-null. The sheet itself never clears it, so
    // closing depends on onPlpDismiss leading the caller to pass null.
    if (plpParams != null) {
        // Each product list gets its own view model instance, keyed by what it lists.
        val plpKey = when (plpParams.plpType) {
            // With a brand code of 123 the key becomes plp_brand123, and cart_plp_brand123 after
            // the prefix below.
            PLPType.BRAND -> "plp_brand" + plpParams.brandCode
            // A null category appends the text null, so every category list without a category
            // shares one key.
            PLPType.CATEGORY -> "plp_category" + plpParams.category?.name
            PLPType.PROMOTION -> "plp_promo" + plpParams.promoCode
            PLPType.SEARCH -> "plp_search" + plpParams.searchTerm + plpParams.query
            // Both purchased types use fixed keys, so reopening either one reuses the same view
            // model.
            PLPType.PURCHASED_PRODUCTS -> "purchased"
            PLPType.PURCHASED_PRODUCTS_IN_OFFER -> "purchased_offer"
        }
        // Koin returns an existing view model stored under the same key. The parameters, including
        // the forced showSearchBar = true copy, are applied only when a new instance is created.
        val plpViewModel: ProductListViewModel = koinViewModel(
            key = "cart_$plpKey",
            parameters = { ParametersHolder().add(plpParams.copy(showSearchBar = true)) },
        )

        // hideSheet may be null, so each action skips hiding in that case but still calls the
        // outer callback. Product selection does not hide the sheet. It opens details only when
        // the context is a MainTabActivity and does nothing otherwise.
        ModalBottomSheet(
            title = null,
            dragHandle = null,
            skipPartiallyExpanded = true,
            onDismissRequest = onPlpDismiss,
        ) { sheetModifier, hideSheet ->
            PLPContainerScreen(
                modifier = sheetModifier,
                plpViewModel = plpViewModel,
                onBack = { hideSheet?.invoke() },
                onSearchByScan = {
                    hideSheet?.invoke()
                    onClearScan()
                    showSearchByScan()
                },
                onOpenWishlist = {
                    hideSheet?.invoke()
                    onGoToWishList()
                },
                onOpenPurchasedProducts = {
                    hideSheet?.invoke()
                    onGoToPurchasedProducts()
                },
                onProductSelected = { product, isPromotion ->
                    (context as? MainTabActivity)?.openProductDetail(product.code, isPromotion)
                },
            )
        }
    }
}
