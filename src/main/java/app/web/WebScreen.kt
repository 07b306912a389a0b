/*
 * WebScreen shows a web page in WebScaffold and routes its link loads and requests to native
 * screens. Link overrides go through handleUrlOverride: blocked URLs go to an external intent,
 * links on a promo box page can become a product list request, and all other links go to the URL
 * manager. Requests whose URI carries a product code open the product detail page instead.
 * pageModel is the shared state: handleUrlOverride writes it, a non-null value shows the product
 * list in a bottom sheet, and dismissing the sheet clears it.
 */
package app.web

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.ui.common.ModalBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.mainnav.BecomeMemberViewModel
import app.ext.navigateTo
import timber.log.Timber
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.model.PLPType
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.ParametersHolder
import app.ui.plp.PLPContainerScreen
import app.ui.plp.ProductListParams
import app.ui.plp.ProductListViewModel
import app.scan.ScanViewModel
import theme.AppColors

/**
 * The title and bar colors fall back to AppColors defaults when null, and onBack pops the
 * navigation back stack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebScreen(
    pageUrl: String,
    pageTitle: String? = null,
    titleColor: Color? = null,
    barColor: Color? = null,
    urlManager: UrlManager,
    activity: MainTabActivity?,
    navController: NavController,
    mainViewModel: BecomeMemberViewModel,
    searchByScanViewModel: ScanViewModel,
) {
    val coroutineScope = rememberCoroutineScope()
    // A null value means no product list sheet is shown; a non-null value opens the sheet for
    // those params.
    val pageModel = rememberSaveable { createEmptyState() }
    WebScaffold(
        modifier = Modifier.fillMaxSize(),
        url = pageUrl,
        title = pageTitle,
        titleColor = titleColor ?: AppColors.defaultTitleColor(),
        backgroundColor = barColor ?: AppColors.defaultBarColor(),
        onBack = { navController.popBackStack() },
        onShouldOverrideUrlLoading = { uri, popBackStackAfterBlockedUrls ->
            handleUrlOverride(urlManager, activity, pageUrl, pageModel, navController, uri, popBackStackAfterBlockedUrls)
        },
        onShouldInterceptRequest = { uri ->
            shouldInterceptUri(coroutineScope, activity, uri)
        }
    )

    val pageModelValue = readPageModel(pageModel)
    pageModelValue?.let { params ->
        val pageKey = when (params.plpType) {
            PLPType.CATEGORY -> "plp_category${params.category?.name}"
            PLPType.PROMOTION -> "plp_promo${params.promoCode}"
            PLPType.SEARCH -> "plp_search${params.query}${params.searchTerm}"
            PLPType.BRAND -> "plp_brand${params.brandCode}"
            PLPType.PURCHASED_PRODUCTS -> "purchased"
            PLPType.PURCHASED_PRODUCTS_IN_OFFER -> "purchased_offer"
        }
        // The "web_" prefix keeps these view models apart from others keyed the same way, and the
        // same key reuses the existing model across recompositions.
        val viewModel: ProductListViewModel = koinViewModel(key = "web_$pageKey") {
            ParametersHolder().add(buildRequestParams(params))
        }
        ModalBottomSheet(
            title = null,
            dragHandle = null,
            topPadding = 0.dp,
            skipPartiallyExpanded = true,
            onDismissRequest = { writePageModel(pageModel, null) }
        ) { modifier, hideSheet ->
            PLPContainerScreen(
                modifier = modifier,
                plpViewModel = viewModel,
                onBack = { hideSheet?.invoke() },
                onSearchByScan = {
                    hideSheet?.invoke()
                    onShowMember(searchByScanViewModel, mainViewModel)
                },
                onOpenWishlist = {
                    hideSheet?.invoke()
                    navController.navigateTo(R.id.wishList)
                },
                onOpenPurchasedProducts = {
                    hideSheet?.invoke()
                    activity?.openProductList(
                        ProductListParams(plpType = PLPType.PURCHASED_PRODUCTS)
                    )
                },
                onProductSelected = { product, _ ->
                    activity?.openProductDetailPage(product.code)
                }
            )
        }
    }
}

/**
 * The previous scan is cleared before the scanner opens, so an old result is not shown again.
 */
private fun onShowMember(
    searchByScanViewModel: ScanViewModel,
    mainViewModel: BecomeMemberViewModel
) {
    searchByScanViewModel.clearScan()
    mainViewModel.openScanner()
}

private fun createEmptyState() = mutableStateOf<ProductListParams?>(null)

private fun shouldInterceptUri(
    coroutineScope: CoroutineScope,
    activity: MainTabActivity?,
    uri: Uri
): Boolean {
    // The method returns true only when the URI yields a product code and the page opening has
    // been scheduled; otherwise it returns false.
    val productCode = UrlManager.getProductCode(uri)
    val productOpened = productCode?.let {
        // The WebView asks off the main thread, so the product page is opened from a coroutine.
        coroutineScope.launch(Dispatchers.Main) {
            activity?.openProductDetailPage(productCode)
        }
        true
    }
        ?: false
    Timber.tag("webFragment").d("shouldInterceptRequest $productOpened $uri")
    return productOpened
}

/**
 * The params are copied with isModal set, because the list is shown inside the bottom sheet.
 */
private fun buildRequestParams(params: ProductListParams) = params.copy(
    isModal = true,
)

private fun readPageModel(state: MutableState<ProductListParams?>) = state.value

private fun writePageModel(
    pageModel: MutableState<ProductListParams?>,
    value: ProductListParams?
) {
    pageModel.value = value
}

private fun handleUrlOverride(
    urlManager: UrlManager,
    activity: MainTabActivity?,
    pageUrl: String,
    pageModel: MutableState<ProductListParams?>,
    navController: NavController,
    request: Uri,
    popBackStackAfterBlockedUrls: Boolean,
): Boolean {
    // Blocked URLs are checked first, so a blocked link on a promo box page still goes to the
    // external intent. On a promo page, a link that builds no list request falls back to the URL
    // manager with the flag set to true.
    val shouldOverrideUrlLoading = when {
        urlManager.isBlockedUrl(request.toString()) -> {
            urlManager.startExternalIntent(activity, request.toString())
            true
        }
        UrlManager.isPromoBoxPage(pageUrl) -> {
            val newPlpRequest = urlManager.buildPlpRequest(request)
            if (newPlpRequest != null) {
                writePageModel(pageModel, newPlpRequest)
                true
            }
            else {
                urlManager.handleManagedUrl(activity, request, true)
            }
        }
        else -> {
            // Outside promo pages, the URL manager gets a callback that may pop the back stack.
            // The value of this when expression is the result that is logged and returned.
            urlManager.handleManagedUrl(activity, request, false) {
                popBackStackIfNeeded(popBackStackAfterBlockedUrls, navController)
            }
        }
    }
    Timber.tag("webFragment")
        .d("onShouldOverrideUrlLoading $shouldOverrideUrlLoading $request")
    return shouldOverrideUrlLoading
}

private fun popBackStackIfNeeded(popBackStackAfterBlockedUrls: Boolean, navController: NavController) {
    // The back stack is popped only when the scaffold passes true for this flag.
    if (popBackStackAfterBlockedUrls) {
        navController.popBackStack()
    }
}
