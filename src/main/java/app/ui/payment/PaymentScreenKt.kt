/*
 * Renders the checkout payment step. It splits the order's delivery groups by fulfillment kind and
 * derives flags for which kinds are present. It passes those flags and the caller's callbacks to
 * PaymentBodyContent inside a Scaffold. Over that it adds, as the state asks, a loading layer, a
 * products overview sheet, a payment info sheet and an error dialog. The tooltip flag and the gift
 * card panel flag live here rather than in uiState, and are passed down as MutableState so child
 * content can flip them. The gift card panel hosts its own small navigation graph, whose pages
 * share one container colour state.
 */
package app.ui.payment

import android.content.Context
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.gartetra.asw.consumer2.network.model.order.GiftCard
import checkout.FulfillmentKind
import analytics.AnalyticsTracker
import app.page.Page
import components.KVModalBottomSheet
import components.ErrorDialog
import components.LoadingIndicator
import app.ui.common.KVTooltipScreen
import app.ui.theme.BackgroundSecondary

/**
 * Apart from the two remembered flags, every data change arrives through uiState and every user
 * action leaves through a callback, so the caller owns the state. onOpenLink defaults to a no-op,
 * so links do nothing unless a handler is supplied.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaymentScreen(
    modifier: Modifier = Modifier,
    uiState: PaymentUiState,
    onBack: () -> Unit,
    onClose: () -> Unit,
    switchPayWithPoints: (Boolean) -> Unit,
    onPaymentModeSelect: (PaymentOption) -> Unit,
    onConsentSwitch: (ConsentType, Boolean) -> Unit,
    onTermsCheck: (ConsentType) -> Unit,
    onGiftCardDetail: (String) -> Unit,
    onAddGiftCardToCart: (GiftCard) -> Unit,
    onDeleteGiftCardFromCart: (GiftCard) -> Unit,
    onProceed: () -> Unit,
    onRetry: () -> Unit,
    onSetDeliveryPromiseError: () -> Unit,
    onGetProductsOverview: () -> Unit,
    onClearProductsOverview: () -> Unit,
    onSellerInfo: (String) -> Unit,
    onOpenLink: (String) -> Unit = { _ -> }
) {
    // Keyed on Unit, so the page view is tracked once when the screen enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.track(Page.CheckoutPaymentPage())
    }

    // Only the first FP group is kept, while TP and DIGITAL keep every match. If
    // deliveryOrderGroups is null, all three are null and every flag below is false.
    val firstPartyGroup = uiState.deliveryOrderGroups?.firstOrNull { it.type == FulfillmentKind.FP }
    val thirdPartyGroups =
        uiState.deliveryOrderGroups?.filter { item -> item.type == FulfillmentKind.TP }
    val digitalGroups =
        uiState.deliveryOrderGroups?.filter { item -> item.type == FulfillmentKind.DIGITAL }

    // Which combination of fulfillment groups the order contains
    val hasFirstAndThirdParty = firstPartyGroup != null && !thirdPartyGroups.isNullOrEmpty()
    val hasFirstPartyAndDigital = firstPartyGroup != null && !digitalGroups.isNullOrEmpty()
    // The pair flags are not exclusive: when hasAllGroups is true, all three pair flags are true
    // as well.
    val hasAllGroups = firstPartyGroup != null && !thirdPartyGroups.isNullOrEmpty() && !digitalGroups.isNullOrEmpty()
    val hasThirdPartyAndDigital = !thirdPartyGroups.isNullOrEmpty() && !digitalGroups.isNullOrEmpty()
    // A null list and an empty list count alike, so FP plus an empty TP list with no digital
    // groups still makes onlyFirstParty true.
    val onlyFirstParty = firstPartyGroup != null && thirdPartyGroups.isNullOrEmpty() && digitalGroups.isNullOrEmpty()
    val onlyThirdParty = firstPartyGroup == null && !thirdPartyGroups.isNullOrEmpty() && digitalGroups.isNullOrEmpty()
    val onlyDigital = firstPartyGroup == null && thirdPartyGroups.isNullOrEmpty() && !digitalGroups.isNullOrEmpty()

    // Each flag is held both as a MutableState object and as a delegated var. The objects are
    // handed down so other content can open or close the sheets, and the vars are read here.
    val showTooltipState = remember { mutableStateOf(false) }
    var showTooltip by showTooltipState
    val panelVisibleState = remember { mutableStateOf(false) }
    var panelVisible by panelVisibleState
    val context = LocalContext.current

    // Reruns only when the error value changes and reports only a non-null error, so clearing it
    // back to null triggers nothing.
    LaunchedEffect(uiState.deliveryPromiseError) {
        if (uiState.deliveryPromiseError != null) {
            onSetDeliveryPromiseError()
        }
    }

    // The Scaffold and every overlay up to the error dialog are composed inside the tooltip
    // screen, which supplies onTooltip to the body.
    KVTooltipScreen(
        modifier = modifier.fillMaxSize().background(Color.White),
    ) { onTooltip ->
        Scaffold(
            modifier = Modifier.background(Color.White).fillMaxSize(),
            topBar = { TopBarContent(onBack = onBack, onClose = onClose) }
        ) { paddingValues ->
            PaymentBodyContent(
                modifier,
                uiState,
                onlyFirstParty,
                firstPartyGroup,
                onlyThirdParty,
                thirdPartyGroups,
                onlyDigital,
                digitalGroups,
                hasAllGroups,
                hasFirstAndThirdParty,
                hasFirstPartyAndDigital,
                hasThirdPartyAndDigital,
                onSellerInfo,
                switchPayWithPoints,
                onGetProductsOverview,
                onConsentSwitch,
                onTermsCheck,
                onOpenLink,
                onProceed,
                showTooltipState,
                context,
                onTooltip,
                onPaymentModeSelect,
                onDeleteGiftCardFromCart,
                panelVisibleState,
            )(paddingValues)
        }

        // While loading, a half-transparent white layer with rounded corners is composed after the
        // Scaffold.
        if (uiState.isLoading) {
            LoadingIndicator(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White.copy(alpha = 0.5f), RoundedCornerShape(16.dp))
            )
        }

        // The sheet shows while the overview list has items. Dismissing only asks the caller to
        // clear the list, so the sheet closes once uiState holds a null or empty list.
        if (!uiState.productsOverview.isNullOrEmpty()) {
            KVModalBottomSheet(
                containerColor = BackgroundSecondary,
                onDismissRequest = { onClearProductsOverview() }
            ) { _, _ ->
                ProductsOverviewSheet(uiState = uiState, onSellerInfo = onSellerInfo)
            }
        }

        // Unlike the overview sheet, this one is dismissed locally by resetting the remembered
        // flag.
        if (showTooltip) {
            KVModalBottomSheet(
                containerColor = Color.White,
                onDismissRequest = { showTooltip = false }
            ) { _, _ ->
                PaymentInfoSheet(uiState = uiState)
            }
        }

        // A null message falls back to an empty string. Dismissing calls onRetry, so the dialog
        // stays composed until uiState.error becomes null.
        if (uiState.error != null) {
            ErrorDialog(
                title = stringResource(2131952236),
                message = uiState.error?.message ?: "",
                buttonText = stringResource(2131951823),
                dismiss = onRetry
            )
        }
    }

    // The colour state and nav controller are remembered inside this block, so closing the panel
    // drops them. Each reopening starts white on the MANUAL_ADD route.
    if (panelVisible) {
        val infoTextColor = remember { mutableStateOf(Color.White) }
        KVModalBottomSheet(
            containerColor = infoTextColor.value,
            onDismissRequest = { panelVisible = false }
        ) { sheetModifier, hideSheet ->
            val navController = rememberNavController()
            // Runs when the sheet opens and again whenever giftCardInfo changes, handing
            // openDetailsEffect the current state and this sheet's nav controller.
            LaunchedEffect(uiState.giftCardInfo) {
                openDetailsEffect(uiState, navController)
            }
            // All transitions last 200 ms with linear easing. Going forward, the new page slides
            // in from the right while the old one fades out. Going back, the previous page fades
            // in while the current one slides out to the right.
            NavHost(
                navController = navController,
                startDestination = "MANUAL_ADD",
                modifier = sheetModifier,
                enterTransition = {
                    slideIntoContainer(
                        AnimatedContentTransitionScope.SlideDirection.Left,
                        tween(200, easing = LinearEasing)
                    )
                },
                exitTransition = { fadeOut(tween(200, easing = LinearEasing)) },
                popEnterTransition = { fadeIn(tween(200, easing = LinearEasing)) },
                popExitTransition = {
                    slideOutOfContainer(
                        AnimatedContentTransitionScope.SlideDirection.Right,
                        tween(200, easing = LinearEasing)
                    )
                }
            ) {
                composable("MANUAL_ADD") {
                    ScanRouteContent(onGiftCardDetail, navController, infoTextColor)
                }
                // This page gets both the sheet's hide callback and the panel flag, besides the
                // shared colour state.
                composable("DETAILS") {
                    GiftCardContent(uiState, infoTextColor, onAddGiftCardToCart, hideSheet, panelVisibleState)
                }
                composable("SCAN") {
                    ManualAddRouteContent(onGiftCardDetail, navController, infoTextColor)
                }
            }
        }
    }
}

/** The gift card sheet's pages set its container's colour through this state. */
internal fun setColorState(backgroundColor: MutableState<Color>, color: Color) {
    // Writing the value recomposes whatever reads it, such as the gift card panel's
    // containerColor.
    backgroundColor.value = color
}

/**
 * Writing false to panelVisibleState removes the gift card panel, since PaymentScreen composes it
 * only while that flag is true.
 */
internal fun setVisibleState(visibleState: MutableState<Boolean>, visible: Boolean) {
    visibleState.value = visible
}
