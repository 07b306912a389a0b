/*
 * Composes the folders page by gathering state from the view model, the app's user and Koin, then
 * handing it all to the shared Gandalf page content with folder-specific callbacks. Loading state
 * and UI state are collected with lifecycle awareness, the user LiveData is turned into a flow
 * starting at null, and a folder-type page use case is injected with the folders repository as its
 * parameter. Product, banner, account and purchased-product clicks are routed to the hosting
 * activity, which may be null, in which case they do nothing. Link navigation goes through the
 * NavController, and a single toolbar item opens the info screen.
 */
package app.ui.folders

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import ui.gandalf.composable.PromoShortcutComposable
import app.ui.gandalf.GandalfPageContent
import app.ui.gandalf.LoadingState
import app.ui.mainnav.BecomeMemberViewModel
import app.ui.plp.ProductListParams
import app.navigation.NavigationActions
import app.ext.navigateTo
import app.page.Page
import analytics.AnalyticsTracker
import app.ui.common.ToolbarItem
import app.network.repository.GandalfUIState
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.aswgandalf.model.GandalfComponent
import com.gartetra.aswgandalf.model.GandalfQuickLinksComponent
import nl.brisavio.customer.R
import app.network.repository.FoldersComponentsRepository
import app.ui.gandalf.GandalfPageType
import app.ui.gandalf.GandalfPageUseCase
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.model.PLPType

@Composable
fun FoldersScreen(
    modifier: Modifier = Modifier,
    activity: MainTabActivity?,
    navController: NavController,
    foldersViewModel: FoldersViewModel,
    mainViewModel: BecomeMemberViewModel,
    onClickUrl: (url: String) -> Unit,
    onComponentButtonClick: (component: GandalfComponent?) -> Unit,
) {
    // Until the view model emits, a default LoadingState is used.
    val foldersFilters by foldersViewModel.loadingState.collectAsStateWithLifecycle(LoadingState())
    val foldersScreenState by foldersViewModel.uiState.collectAsStateWithLifecycle()
    // Starts at null, so the first frames render without a user before the LiveData value arrives.
    val user by KVApp.instance.user.asFlow().collectAsStateWithLifecycle(initialValue = null)

    val filters: LoadingState = foldersFilters
    val foldersPageState: GandalfUIState = foldersScreenState
    val currentUser: User? = user

    val foldersRepository = koinInject<FoldersComponentsRepository>()
    // The page type and repository are passed as Koin parameters, so this use case is set up for
    // folder components.
    val foldersUseCase = koinInject<GandalfPageUseCase> { parametersOf(GandalfPageType.FOLDER, foldersRepository) }
    // The use case lives as long as this screen; leaving it stops the use case's coroutines.
    DisposableEffect(foldersUseCase) { onDispose { foldersUseCase.cancel() } }

    val safeForegroundState = filters
    val safeScreenState = foldersPageState


    //
    // Analytics
    //
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the page view is tracked once when the screen enters composition, not
        // on each recomposition.
        AnalyticsTracker.track(Page.FoldersPage())
    }

    //
    // Toolbar
    //
    val toolbarItems = buildList<ToolbarItem> {
        // The list holds exactly one item, whose action opens the info screen through
        // showInfoDialog.
        add(
            ToolbarItem(
                icon = painterResource(id = 2131165534),
                action = {
                    showInfoDialog(navController)
                }
            )
        )
    }

    //
    // Callbacks
    //
    val onShowLoadingIndicatorChanged: (Boolean) -> Unit = { foldersViewModel.updateLoading(it) }
    // The second argument is ignored; only the Uri's string form is forwarded to onClickUrl.
    val onLinkButtonClick: (Uri?, String?) -> Unit = { it, _ -> onClickUrl(it.toString()) }

    // Product and banner clicks both open the product through the activity; a null activity makes
    // them no-ops.
    val onProductClick: (product: Product) -> Unit = {
        activity?.openProduct(it)
    }

    val onBannerClick: (product: Product) -> Unit = {
        activity?.openProduct(it)
    }

    // Home asks the become-member view model to refresh rather than navigating anywhere.
    val onHomeClick: () -> Unit = { mainViewModel.refresh() }
    val onAccountClick: () -> Unit = {
        activity?.openAccountTab()
    }
    // Opens a product list of type PURCHASED_PRODUCTS_IN_OFFER through the activity.
    val onPurchasedProductsClick: () -> Unit = {

        activity?.openProductList(
            params = ProductListParams(
                plpType = PLPType.PURCHASED_PRODUCTS_IN_OFFER,
            )
        )
    }

    // Wraps the URL in the open-URL navigation action instead of passing it to onClickUrl.
    val onLinkNavigate: (String) -> Unit = {
        navController.navigate(
            NavigationActions.actionOpenUrl(url = it)
        )
    }

    // Quick-link components are drawn in list order and other component types are skipped.
    val header: @Composable () -> Unit = {

        val c = foldersScreenState.components
        Column(modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Reads components from the collected UI state, so the header recomposes when the
            // components change.
            c.forEach { component ->
                when (component) {
                    is GandalfQuickLinksComponent -> PromoShortcutComposable(
                        component = component,
                        onClick = onClickUrl
                    )

                    else -> {}
                }
            }

        }
    }

    // Network errors are never shown here while general errors are; the special menu item and
    // inline error callbacks do nothing.
    GandalfPageContent(
        showFoldersLoadingIndicator = safeForegroundState,
        screenState = safeScreenState,
        foldersUseCase = foldersUseCase,
        currentUser = currentUser,
        toolbarItems = toolbarItems,
        showLogo = true,
        showNetworkError = false,
        shouldShowError = true,
        onLinkButtonClick = onLinkButtonClick,
        onProductClick = onProductClick,
        onBannerClick = onBannerClick,
        onShowLoadingIndicatorChanged = onShowLoadingIndicatorChanged,
        onHomeClick = onHomeClick,
        onAccountClick = onAccountClick,
        onPurchasedProductsClick = onPurchasedProductsClick,
        onComponentButtonClick = onComponentButtonClick,
        promoShortcutComposable = header,
        onOpenLink = { onLinkNavigate(it) },
        onSpecialMenuItemClick = {},
        onInlineError = {}
    )
}

// region helper
private fun showInfoDialog(navController: NavController) {
    // Navigates by destination id through the navigateTo extension.
    navController.navigateTo(R.id.info_fragment)
}

// endregion helper
