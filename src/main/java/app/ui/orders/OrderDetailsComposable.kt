/*
 * Shows the details of one order. A Scaffold holds the header and the scrolling content, and a Box
 * layers a loading overlay, several modal bottom sheets and a confirmation toast on top of it. The
 * data comes from an OrderDetailsViewModel that Koin builds with the order code and the online
 * flag, and its state flow drives everything drawn here. Most sheets open from local remembered
 * flags that content callbacks set. The products, contact and consignment-list sheets open when
 * view model state changes. Closing a sheet clears its local flag, and several sheets also call
 * back into the view model so its state is reset.
 */
package app.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import analytics.AnalyticsTracker
import app.analytics.event.AnalyticsEvent as TrackingEvent
import app.uimodel.toCartItemUiModel
import app.di.AppConfigKey
import app.ui.common.ModalBottomSheet as BottomSheet
import components.LoadingIndicator
import app.ui.common.KVConfirmationToast
import tooltip.noRippleClickable
import theme.AccentColor
import theme.SheetBackground
import app.ext.formatValue
import kotlinx.coroutines.launch
import nl.brisavio.customer.app.core.KVApp
import org.koin.compose.koinInject
import org.koin.core.parameter.ParametersHolder

/**
 * The screen for a single order. isOnlineOrder selects the header title resource and whether the
 * invoice action appears, and it is passed on to the content and the view model parameters.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderDetailsComposable(
    modifier: Modifier = Modifier,
    orderCode: String,
    isOnlineOrder: Boolean = true,
    onBack: () -> Unit,
    onOpenInvoice: (String) -> Unit,
    onOpenCustomerService: () -> Unit
) {
    // The Unit key never changes, so recomposition does not fire the event again. It fires again
    // only if the composable leaves and re-enters composition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(TrackingEvent.OrderDetailsViewed())
    }
    // The params travel in a ParametersHolder so Koin can build the view model for this order code
    // and channel. Koin evaluates the lambda only when it creates the instance.
    val viewModel = koinInject<OrderDetailsViewModel>(
        parameters = { ParametersHolder().add(OrderDetailsParams(orderCode, isOnlineOrder)) }
    )
    // Collection pauses while the lifecycle is below STARTED, so the state can lag until the
    // screen is visible again.
    val state by viewModel.state.collectAsStateWithLifecycle()

    var showConsignmentSheet by remember { mutableStateOf(false) }
    var showContactSheet by remember { mutableStateOf(false) }
    // Null means no consignment is chosen. In that case the consignment sheet lists the whole
    // order's entries and the contact-seller callback does nothing.
    var selectedConsignmentIndex by remember { mutableStateOf<Int?>(null) }
    var showPromotionsSheet by remember { mutableStateOf(false) }
    var showProductsSheet by remember { mutableStateOf(false) }
    var showSummarySheet by remember { mutableStateOf(false) }
    var showReturnProductsSheet by remember { mutableStateOf(false) }

    // This runs whenever the entries list changes. A non-empty list reopens the products sheet,
    // while null or empty leaves the flag as it is.
    LaunchedEffect(state.entries) {
        if (!state.entries.isNullOrEmpty()) {
            showProductsSheet = true
        }
    }

    // Set from the content's collapse callback and passed to the header as its isVisible argument.
    var isHeaderCollapsed by remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            modifier = modifier,
            topBar = {
                OrderDetailsHeaderComposable(
                    modifier = Modifier,
                    uiState = state,
                    titleRes = if (isOnlineOrder) 2131952794 else 2131952698,
                    isVisible = isHeaderCollapsed,
                    showOpenInvoice = isOnlineOrder,
                    onOpenInvoice = onOpenInvoice,
                    onBack = onBack
                )
            }
        ) { innerPadding ->
            ConstraintLayout(
                modifier = Modifier
                    .background(Color.White)
                    .padding(innerPadding)
                    .fillMaxSize()
            ) {
                // The content reports user actions through these callbacks and the state is kept
                // here. onOpenConsignment stores the index before raising the flag, so the sheet
                // reads the right consignment on its first composition. onPickConsignment changes
                // only the index, which later decides the consignment contactSeller uses.
                OrderDetailsContent(
                    isOnlineOrder = isOnlineOrder,
                    onOpenCustomerService = onOpenCustomerService,
                    state = state,
                    viewModel = viewModel,
                    onHeaderCollapsedChange = { isHeaderCollapsed = it },
                    onOpenSummary = { showSummarySheet = true },
                    onOpenReturnProducts = { showReturnProductsSheet = true },
                    onOpenConsignment = { index ->
                        selectedConsignmentIndex = index
                        showConsignmentSheet = true
                    },
                    onPickConsignment = { selectedConsignmentIndex = it },
                    onOpenPromotions = { showPromotionsSheet = true }
                )
            }
        }

        // The overlay is declared after the Scaffold in the Box, so it draws on top. Its empty
        // click handler absorbs taps so nothing underneath reacts while loading.
        if (state.isLoading) {
            // Semi-transparent overlay that swallows clicks while loading
            LoadingIndicator(
                modifier = Modifier
                    .noRippleClickable {}
                    .fillMaxSize()
                    .background(Color.White.copy(alpha = 0.5f)),
                size = 40.dp
            )
        }

        if (showPromotionsSheet) {
            // The total discount falls back to an empty string and the promotions to an empty list
            // when the order detail is not loaded yet.
            BottomSheet(
                containerColor = Color.White,
                onDismissRequest = { showPromotionsSheet = false }
            ) { sheetModifier, _ ->
                PromotionsOverview(
                    modifier = sheetModifier.padding(bottom = 52.dp),
                    title = stringResource(2131951876),
                    totalDiscount = state.orderDetail?.detail?.totalDiscounts?.let { it.formatValue() } ?: "",
                    showTotal = true,
                    promotions = state.orderDetail?.detail?.appliedOrderPromotions ?: emptyList()
                )
            }
        }

        if (showConsignmentSheet) {
            // Dismissing also resets the index to null, so the next open starts with no selection
            // unless a callback sets one.
            BottomSheet(
                containerColor = SheetBackground,
                onDismissRequest = {
                    showConsignmentSheet = false
                    selectedConsignmentIndex = null
                }
            ) { sheetModifier, _ ->
                val consignment = (state.orderDetail?.detail?.consignments ?: emptyList()).getOrNull(selectedConsignmentIndex ?: 0)
                var products = consignment?.entries?.mapNotNull { it.orderEntry?.toCartItemUiModel() } ?: emptyList()
                val productCount = (consignment?.entries?.mapNotNull { it.orderEntry?.toCartItemUiModel() } ?: emptyList()).size
                // The index is zero-based, so index 0 is formatted as 1. With no selection the
                // title is null.
                val title = selectedConsignmentIndex?.let { stringResource(2131952378, it + 1) }
                val status = consignment?.status ?: ""
                // The count picks one of two resources: more than one product uses the first,
                // while 0 or 1 uses the second.
                val countText = if (productCount > 1) {
                    stringResource(2131953242, productCount)
                } else {
                    stringResource(2131953216, productCount)
                }
                // Without a selected consignment, the whole order is shown
                if (selectedConsignmentIndex == null) {
                    // Replaces the consignment's products. The status and count above still come
                    // from the fallback consignment.
                    products = state.orderDetail?.detail?.entries?.map { it.toCartItemUiModel() } ?: emptyList()
                }
                ConsignmentDetails(sheetModifier.verticalScroll(rememberScrollState()), title, status, countText, products)
            }
        }

        // This sheet has no local flag. It stays up until the view model empties
        // overviewItems, so dismissal has to go through the view model.
        if (!state.overviewItems.isNullOrEmpty()) {
            // The title comes from a string resource. The guard above already ensures the items
            // are non-empty, so the empty-list fallback only satisfies the nullable type.
            BottomSheet(
                containerColor = SheetBackground,
                onDismissRequest = { viewModel.updateTimestamp() }
            ) { sheetModifier, _ ->
                ConsignmentList(
                    sheetModifier,
                    stringResource(2131952920),
                    state.overviewItems ?: emptyList()
                )
            }
        }

        if (showProductsSheet) {
            // skipPartiallyExpanded plus a confirmValueChange that rejects PartiallyExpanded leave
            // only two states: fully expanded or hidden.
            val productsSheetState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true,
                confirmValueChange = { it != SheetValue.PartiallyExpanded }
            )
            val scope = rememberCoroutineScope()
            // The sheet plays its hide animation before the flag is cleared, so it leaves
            // composition only after sliding away. The same reorderSucceeded flag shows the toast
            // below.
            LaunchedEffect(state.reorderSucceeded) {
                if (state.reorderSucceeded) {
                    scope.launch {
                        productsSheetState.hide()
                        showProductsSheet = false
                    }
                }
            }
            BottomSheet(
                sheetState = productsSheetState,
                containerColor = Color.White,
                onDismissRequest = { showProductsSheet = false }
            ) { sheetModifier, _ ->
                Box(modifier = sheetModifier.fillMaxSize()) {
                    // Each tap toggles that product's selection in the view model, and confirm
                    // starts the reorder. A successful reorder closes the sheet through the effect
                    // above.
                    OrderProductsSheet(
                        modifier = Modifier.fillMaxSize(),
                        products = state.entries ?: emptyList(),
                        onProductClick = { productCode -> viewModel.toggleProductSelection(productCode) },
                        isLoading = state.isLoading,
                        onConfirm = { viewModel.reorderProducts() }
                    )
                }
            }
        }

        // This follows the same pattern as the entries effect: each new non-empty reasons list
        // opens the contact sheet.
        LaunchedEffect(state.reasons) {
            if (!state.reasons.isNullOrEmpty()) {
                showContactSheet = true
            }
        }

        // contactSeller is called only when a consignment index is set and that consignment has a
        // code. onClose calls the hideSheet callback from BottomSheet only when it is non-null.
        if (showContactSheet) {
            val contactSheetState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true,
                confirmValueChange = { it != SheetValue.PartiallyExpanded }
            )
            rememberCoroutineScope()
            // Dismissing clears the reasons in the view model before dropping the flag. A later
            // non-empty reasons list then counts as a change for the effect above and reopens the
            // sheet.
            BottomSheet(
                sheetState = contactSheetState,
                containerColor = Color.White,
                onDismissRequest = {
                    viewModel.clearOrderContactReasons()
                    showContactSheet = false
                }
            ) { _, hideSheet ->
                OrderDetailsContactSellerComposable(
                    modifier = Modifier,
                    reasons = state.reasons ?: emptyList(),
                    sellerInfo = state.marketplaceSellerInfo,
                    sent = state.contactSent,
                    orderNumber = state.orderDetail?.detail?.code ?: "",
                    onSelectReason = { reason, text ->
                        selectedConsignmentIndex?.let { index ->
                            state.orderDetail?.detail?.consignments?.get(index)?.code?.let { code ->
                                viewModel.contactSeller(reason, text, code)
                            }
                        }
                    },
                    onClose = { hideSheet?.invoke() }
                )
            }
        }

        if (showSummarySheet) {
            val summarySheetState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true,
                confirmValueChange = { it != SheetValue.PartiallyExpanded }
            )
            rememberCoroutineScope()
            // Dismissing this sheet also calls updateTimestamp on the view model, just as the
            // return-products sheet and the consignment list do.
            BottomSheet(
                sheetState = summarySheetState,
                containerColor = Color.White,
                onDismissRequest = {
                    viewModel.updateTimestamp()
                    showSummarySheet = false
                }
            ) { sheetModifier, _ ->
                Box(modifier = sheetModifier.fillMaxSize()) {
                    // The summary draws only once orderDetail exists, so before that the sheet
                    // opens empty.
                    state.orderDetail?.let { order ->
                        OrderSummary(
                            Modifier
                                .fillMaxWidth()
                                .background(Color.White),
                            order
                        )
                    }
                }
            }
        }

        if (showReturnProductsSheet) {
            val returnProductsSheetState = rememberModalBottomSheetState(
                skipPartiallyExpanded = true,
                confirmValueChange = { it != SheetValue.PartiallyExpanded }
            )
            // The URL is read from app config on each composition while the sheet is shown. The
            // value is cast to a nullable String, and a missing value becomes an empty string
            // passed to the web view.
            val returnProductsUrl = KVApp.get().getConfigValue(AppConfigKey.ReturnProductsURL) as String?
            BottomSheet(
                sheetState = returnProductsSheetState,
                containerColor = Color.White,
                onDismissRequest = {
                    viewModel.updateTimestamp()
                    showReturnProductsSheet = false
                }
            ) { _, hideSheet ->
                WebViewContent(
                    modifier = Modifier.fillMaxSize(),
                    url = returnProductsUrl ?: "",
                    backgroundColor = Color.White,
                    progressColor = AccentColor,
                    loadingContent = { LoadingIndicator(modifier = Modifier.fillMaxSize(), size = 40.dp) },
                    onClose = { hideSheet?.invoke() },
                    onPageNavigation = { _, _ -> true },
                    shouldOverrideUrl = { false }
                )
            }
        }

        // Visibility follows reorderSucceeded, the same flag that closes the products sheet. After
        // 5000 ms, or on dismiss, the view model is asked to clear it.
        KVConfirmationToast(
            modifier = Modifier.fillMaxWidth(),
            visible = state.reorderSucceeded,
            duration = 5000L,
            title = 2131953316,
            onDismiss = { viewModel.resetState() }
        )
    }
}
