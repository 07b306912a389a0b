/*
 * Builds the product list page by wiring one ProductListViewModel, injected helpers and navigation
 * callbacks into ProductListScreen. Connectivity is read once at the top and shared by both
 * content lambdas handed to KVOfflineModeScreen. The first lambda collects every view-model stream
 * with lifecycle awareness and forwards the live states. The second passes default header,
 * sorting, promo and filter states and an empty promo list, and it opens product detail through
 * the activity instead of onProductSelected. User actions flow back as method references into the
 * view model or its filterManager, while cart, login and URL opening go through the hosting
 * activity.
 */
package app.ui.plp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gartetra.asw.consumer2.network.model.product.Product
import app.criteo.CriteoBeaconViewModel
import filters.FiltersUiState
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import app.ui.common.KVOfflineModeScreen
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@Composable
fun PLPContainerScreen(
    modifier: Modifier = Modifier,
    plpViewModel: ProductListViewModel,
    onBack: () -> Unit,
    onSearchByScan: () -> Unit,
    onOpenWishlist: () -> Unit,
    onOpenPurchasedProducts: () -> Unit,
    onProductSelected: (Product, isFromDeepLink: Boolean) -> Unit,
) {
    // Resolved through Koin for the current view-model owner; both content lambdas send
    // product-view beacons to this same instance.
    val beaconViewModel = koinViewModel<CriteoBeaconViewModel>()
    val urlManager = koinInject<UrlManager>()
    val networkConnectivityMonitor = koinInject<NetworkConnectivityMonitor>()
    // Collection pauses while the lifecycle is below STARTED, and the last known state is kept, so
    // isDisconnected never goes missing between resumes.
    val networkState by networkConnectivityMonitor.connectivityState.collectAsStateWithLifecycle()
    // Only an exact "DISCONNECTED" value counts as offline; any other state string, including an
    // unexpected one, yields false.
    val isDisconnected = networkState.connectionState == "DISCONNECTED"
    // Null when the hosting context is not a MainTabActivity; the cart, login and product-detail
    // lambdas then do nothing because they call through ?., while URL opening still hands the null
    // to urlManager.
    val homeActivity = LocalContext.current as? MainTabActivity

    KVOfflineModeScreen(
        {
            val headerState by plpViewModel.headerStateFlow.collectAsStateWithLifecycle()
            val productListState by plpViewModel.productListStateFlow.collectAsStateWithLifecycle()
            val sortingState by plpViewModel.sortingStateFlow.collectAsStateWithLifecycle()
            val promoWebViewState by plpViewModel.promoWebViewFlow.collectAsStateWithLifecycle()
            // Starts from an empty set until the flow emits; orEmpty below turns a null value into
            // an empty collection before it reaches the screen.
            val recentTerms by plpViewModel.recentTermsFlow.collectAsStateWithLifecycle(emptySet())
            val categoriesState by plpViewModel.categoriesStateFlow.collectAsStateWithLifecycle(
                ProductListViewModel.ProductListCategoriesCarouselUiState()
            )
            // The user LiveData is bridged to a flow with a null start, so the screen is told
            // there is no user until the first value arrives.
            val currentUser by KVApp.get().user.asFlow().collectAsStateWithLifecycle(null)
            val filtersState by plpViewModel.filterManager.filtersState.collectAsStateWithLifecycle()
            val promoProducts by plpViewModel.productsFlow.collectAsStateWithLifecycle(emptyList())

            // Keyed on the title only, so a redirect runs once per distinct title: two consecutive
            // redirect headers with the same title open the URL once, and a flip of isRedirect
            // alone does not rerun the effect.
            LaunchedEffect(headerState.title) {
                if (headerState.isRedirect) {
                    urlManager.openUrl(homeActivity, headerState.title)
                }
            }

            // Arguments are positional, so their order must match ProductListScreen's parameters
            // exactly; swapping two callbacks of the same type would still compile.
            ProductListScreen(
                modifier,
                headerState,
                productListState,
                sortingState,
                promoWebViewState,
                plpViewModel.paginatedProductsFlow,
                recentTerms.orEmpty(),
                categoriesState,
                promoProducts,
                currentUser != null,
                isDisconnected,
                onBack,
                plpViewModel::togglePromoFilter,
                plpViewModel::toggleBrandFilter,
                plpViewModel::toggleVisualization,
                onProductSelected,
                plpViewModel::setSorting,
                plpViewModel::toggleWishlist,
                { cartUpdate -> plpViewModel.updateCart(cartUpdate, productListState.listId) },
                filtersState,
                plpViewModel::applyFilters,
                { event -> plpViewModel.handlePromoWebViewAction(event.action) },
                { plpViewModel.setSearchTerm(it) },
                plpViewModel::saveRecentTerms,
                plpViewModel::deleteRecentTerms,
                onSearchByScan,
                onOpenPurchasedProducts,
                onOpenWishlist,
                { homeActivity?.openCart() },
                plpViewModel::setNoteText,
                plpViewModel::toggleOfflineNoteState,
                plpViewModel.filterManager::selectFilterDetails,
                plpViewModel.filterManager::toggleFilterValue,
                plpViewModel::restoreInitialFilters,
                plpViewModel.filterManager::resetFilter,
                { homeActivity?.openLogin() },
                plpViewModel::addOfflineProduct,
                { url -> urlManager.openUrl(homeActivity, url) },
                beaconViewModel::onViewBeacon,
            )
        },
        {
            // Fallback content: default header, sorting, promo and filter states
            val recentTerms by plpViewModel.recentTermsFlow.collectAsStateWithLifecycle(emptySet())
            // productListState is a delegated property, so the cart lambda here and in the main
            // content reads listId when it is invoked, using the list id current at that moment
            // rather than the one at composition.
            val productListState by plpViewModel.productListStateFlow.collectAsStateWithLifecycle()
            val categoriesState by plpViewModel.categoriesStateFlow.collectAsStateWithLifecycle(
                ProductListViewModel.ProductListCategoriesCarouselUiState()
            )
            // Same user bridge as the main content, collected separately inside this lambda.
            val currentUser by KVApp.get().user.asFlow().collectAsStateWithLifecycle(null)

            // This call receives fresh default states and has no redirect effect, so header
            // redirects, sorting, promo content and filter selections from the view model are not
            // reflected here.
            ProductListScreen(
                modifier,
                ProductListViewModel.ProductListHeaderUiState(),
                productListState,
                ProductListViewModel.ProductListActionsUiState(),
                ProductListViewModel.ProductListUiState(),
                plpViewModel.paginatedProductsFlow,
                recentTerms.orEmpty(),
                categoriesState,
                emptyList(),
                currentUser != null,
                isDisconnected,
                onBack,
                plpViewModel::togglePromoFilter,
                plpViewModel::toggleBrandFilter,
                plpViewModel::toggleVisualization,
                { product: Product?, isFromDeepLink: Boolean ->
                    homeActivity?.openProductDetail(product?.code, isFromDeepLink)
                },
                plpViewModel::setSorting,
                plpViewModel::toggleWishlist,
                { cartUpdate -> plpViewModel.updateCart(cartUpdate, productListState.listId) },
                FiltersUiState(),
                plpViewModel::applyFilters,
                { event -> plpViewModel.handlePromoWebViewAction(event.action) },
                { plpViewModel.setSearchTerm(it) },
                plpViewModel::saveRecentTerms,
                plpViewModel::deleteRecentTerms,
                onSearchByScan,
                onOpenPurchasedProducts,
                onOpenWishlist,
                { homeActivity?.openCart() },
                plpViewModel::setNoteText,
                plpViewModel::toggleOfflineNoteState,
                plpViewModel.filterManager::selectFilterDetails,
                plpViewModel.filterManager::toggleFilterValue,
                plpViewModel::restoreInitialFilters,
                plpViewModel.filterManager::resetFilter,
                { homeActivity?.openLogin() },
                plpViewModel::addOfflineProduct,
                { url -> urlManager.openUrl(homeActivity, url) },
                beaconViewModel::onViewBeacon,
            )
        },
    )
}
