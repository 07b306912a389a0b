/*
 * Shows the order confirmation screen: a Scaffold with a header and a ConstraintLayoutContent
 * body, then overlays for saving, a product list sheet, a subscription consent sheet and a success
 * animation. Screen state is held in remembered MutableState values. The selected group and the
 * product sheet visibility are handed to ConstraintLayoutContent as MutableState objects, so the
 * body can open the sheet that this function draws. The page view and the order-placed events are
 * tracked through LaunchedEffect, and the order events are sent at most once while the screen
 * stays composed.
 */
package app.order.confirmation

import analytics.AnalyticsTracker
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import app.page.Page
import app.ui.common.KVLottie
import app.ui.common.Loading
import app.ui.common.ModalBottomSheet
import app.uimodel.toCartItemUiModel
import events.OrderPlacedEvent
import nl.brisavio.customer.app.ui.main.MainTabActivity
import plp.utils.ProductsListComposable
import revenue.PurchaseRevenueTracker
import theme.AppColors

/**
 * Plays the order success Lottie animation over the full size and calls onComplete once it
 * finishes.
 */
@Composable
internal fun OrderConfirmationAnimation(modifier: Modifier = Modifier, onComplete: () -> Unit) {
    KVLottie(modifier = modifier.fillMaxSize(), rawRes = nl.brisavio.customer.R.raw.order_success, onFinished = onComplete)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderConfirmationScreen(
    modifier: Modifier = Modifier,
    orderConfirmationUiState: OrderConfirmationState,
    onClose: () -> Unit,
    onBannerButtonClick: (ConfirmationAction) -> Unit,
    onNewsletterBannerClosed: () -> Unit,
    onOpenCustomerService: () -> Unit,
    onTextAction: (String) -> Unit = {},
) {
    // Read here because the animation callback needs it later to reach MainTabActivity.
    val context = LocalContext.current
    // Set by the two effects below and cleared on dismiss; the consent sheet shows only while this
    // is non-null.
    val subscriptionType = remember { mutableStateOf<ConsentType?>(null) }
    // Index into orderGroups for the product sheet; null means the sheet lists the whole order.
    val selectedOrderIndex = remember { mutableStateOf<Int?>(null) }
    val isProductDialogVisible = remember { mutableStateOf(false) }

    // Keyed on the flag, so the effect reruns only when the flag changes; a flag that stays true
    // does not reopen the sheet after it is dismissed.
    LaunchedEffect(orderConfirmationUiState.offersCorrect) {
        if (orderConfirmationUiState.offersCorrect) {
            subscriptionType.value = ConsentType.OFFERS_SUBSCRIPTION
        }
    }
    LaunchedEffect(orderConfirmationUiState.newsletterCorrect) {
        if (orderConfirmationUiState.newsletterCorrect) {
            subscriptionType.value = ConsentType.NEWSLETTER_SUBSCRIPTION
        }
    }

    // Dismissing the sheet notifies the caller and resets the type to null, which removes the
    // sheet from composition.
    subscriptionType.value?.let { consentType ->
        ModalBottomSheet(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            headerImage = painterResource(2131165432),
            skipPartiallyExpanded = true,
            onDismissRequest = {
                onNewsletterBannerClosed()
                subscriptionType.value = null
            },
            content = { sheetModifier, hideSheet ->
                SubscriptionContent(
                    modifier = sheetModifier.fillMaxWidth(),
                    type = consentType,
                    onButtonClick = {
                        hideSheet?.invoke()
                    }
                )
            },
        )
    }

    // A Unit key runs this once each time the screen enters composition.
    LaunchedEffect(key1 = Unit) {
        AnalyticsTracker.track(Page.OrderConfirmationPage())
    }

    // Guards against tracking the order twice when orderData changes again; being remembered, it
    // resets if the screen leaves composition.
    val isAnalyticsSent = remember { mutableStateOf(false) }
    LaunchedEffect(key1 = orderConfirmationUiState.orderData) {
        if (!isAnalyticsSent.value) {
            // An early return leaves the flag false, so orderData that arrives later, with an
            // order, is still tracked.
            val orderData = orderConfirmationUiState.orderData ?: return@LaunchedEffect
            val order = orderData.order ?: return@LaunchedEffect
            AnalyticsTracker.track(OrderPlacedEvent(order))
            // Revenue is tracked only when the order has a total price value.
            order.totalPrice?.value?.toDouble()?.let { PurchaseRevenueTracker.trackRevenue(it) }
            isAnalyticsSent.value = true
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        Scaffold(modifier = Modifier.fillMaxSize(),
            topBar = {
                val title = orderConfirmationUiState.orderData?.label.orEmpty()
                OrderConfirmationHeader(modifier = Modifier.fillMaxWidth(), title = title, onClose = onClose)
            }) { paddingValues ->
            ConstraintLayout(
                modifier = Modifier
                    .background(Color.LightGray)
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // The callbacks are passed under different parameter names: onReset opens customer
                // service and onExtra closes the screen.
                ConstraintLayoutContent(
                    layoutScope = this,
                    state = orderConfirmationUiState,
                    onAction = onBannerButtonClick,
                    onReset = onOpenCustomerService,
                    onValue = onTextAction,
                    isExpanded = isProductDialogVisible,
                    selectedCount = selectedOrderIndex,
                    onExtra = onClose
                ).renderLayout()
            }
        }
        // Drawn after the Scaffold in the Box, so the half-transparent loading layer covers the
        // content while saving.
        if (orderConfirmationUiState.isSaving) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppColors.surfaceMediumEmphasized().copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center
            ) { Loading() }
        }

        if (isProductDialogVisible.value) {
            ModalBottomSheet(
                containerColor = AppColors.surfaceMediumEmphasized(),
                onDismissRequest = {
                    isProductDialogVisible.value = false
                    selectedOrderIndex.value = null
                },
                content = { sheetModifier, _ ->
                    val groups = orderConfirmationUiState.orderGroups.orEmpty()
                    val orderGroup = selectedOrderIndex.value?.let { index -> groups.getOrNull(index) }
                    var products = orderGroup?.entries?.map { entry -> entry.toCartItemUiModel() }.orEmpty()
                    val productCount = (if (selectedOrderIndex.value == null) orderConfirmationUiState.orderData?.order?.entries else orderGroup?.entries).orEmpty().size
                    val orderTitle = selectedOrderIndex.value?.let { index -> stringResource(2131952378, index + 1) }
                    val groupTitle = orderGroup?.title.orEmpty()
                    val productCountText = if (productCount > 1) {
                        stringResource(2131953242, productCount)
                    } else {
                        stringResource(2131953216, productCount)
                    }
                    // Without a selected group, all entries of the order are listed
                    if (selectedOrderIndex.value == null) {
                        products = orderConfirmationUiState.orderData?.order?.entries
                            ?.map { entry -> entry.toCartItemUiModel() }
                            .orEmpty()
                    }

                    ProductsListComposable(sheetModifier, orderTitle, groupTitle, productCountText, products)
                },
            )
        }

        // Starts true, so the animation plays when the screen opens.
        val bannerVisible = remember { mutableStateOf(true) }

        if (bannerVisible.value) {
            // Drawn last, above every other layer. On completion it hides itself and asks for an
            // app review only when the context is a MainTabActivity.
            OrderConfirmationAnimation(onComplete = {
                bannerVisible.value = false
                (context as? MainTabActivity)?.requestAppReview()
            })
        }
    }
}
