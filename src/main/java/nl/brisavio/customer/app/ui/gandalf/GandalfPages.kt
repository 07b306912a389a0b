package nl.brisavio.customer.app.ui.gandalf

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.ext.ColorParser
import app.network.repository.GandalfUIState
import app.ui.common.KVErrorAlert
import app.ui.gandalf.GandalfLandingScreen
import app.ui.gandalf.GandalfPageContent
import app.ui.gandalf.GandalfPageUseCase
import app.ui.gandalf.LoadingState
import app.ui.gandalf.failed
import app.ui.plp.ProductListParams
import com.gartetra.asw.consumer2.network.model.user.User
import com.gartetra.aswgandalf.model.GandalfPromoBannerComponent
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.model.PLPType
import org.koin.compose.koinInject

/**
 * The "fullscreen_landing_page" template: the page's first promo banner over the whole screen
 * (background image on top, media in the middle, its button); the button opens the page's
 * components, back leaves the page. A page that failed to load says so, as GandalfPageContent does:
 * the error's button (or leaving it) loads the page again through [useCase].
 */
@Composable
fun FullscreenLandingPage(page: GandalfUIState, navController: NavController, host: View, useCase: GandalfPageUseCase) {
    if (page.failed) {
        KVErrorAlert(stringResource(R.string.something_went_wrong), stringResource(R.string.no_connection_retry)) { useCase.reload() }
    }
    val banner = page.components.filterIsInstance<GandalfPromoBannerComponent>().firstOrNull()
    GandalfLandingScreen(
        topImageUrl = banner?.backgroundImage?.url,
        backgroundColor = banner?.backgroundColor?.let { ColorParser.parse(it) },
        bottomImageUrl = banner?.media?.url,
        toolbarColor = banner?.headerColor?.let { ColorParser.parse(it) },
        buttonText = banner?.button?.buttonText ?: banner?.buttonText,
        onClick = { navController.navigate("default") },
        onBack = { host.findNavController().popBackStack() },
    )
}

/**
 * The "default" template: the page's components under the toolbar; links go through the
 * [UrlManager], products open in the main activity.
 */
@Composable
fun DefaultPage(
    page: GandalfUIState,
    loading: LoadingState?,
    user: User?,
    host: View,
    onLoadingChanged: (Boolean) -> Unit,
    useCase: GandalfPageUseCase? = null,
) {
    val urlManager = koinInject<UrlManager>()
    val activity = host.context as? MainTabActivity
    GandalfPageContent(
        showFoldersLoadingIndicator = loading ?: LoadingState(),
        screenState = page,
        foldersUseCase = useCase,
        currentUser = user,
        toolbarItems = emptyList(),
        showLogo = true,
        showNetworkError = true,
        shouldShowError = true,
        onLinkButtonClick = { uri, title -> urlManager.openUri(activity, uri, title) },
        onProductClick = { activity?.openProduct(it) },
        onBannerClick = { activity?.openProduct(it) },
        onShowLoadingIndicatorChanged = onLoadingChanged,
        onHomeClick = { host.findNavController().popBackStack() },
        onAccountClick = { activity?.openAccountTab() },
        onPurchasedProductsClick = { activity?.openProductList(ProductListParams(PLPType.PURCHASED_PRODUCTS_IN_OFFER)) },
        onComponentButtonClick = {},
        onOpenLink = { urlManager.openUrl(activity, it) },
    )
}
