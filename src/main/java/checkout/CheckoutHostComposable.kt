/*
 * Runs the payment step of checkout. It gets the payment view model and the AdyenManager through
 * Koin and turns their flows into Compose state. Keyed effects react to single state values:
 * goToPayment, startPayment, goToOrderConfirmation and the drop-in result. A one-shot effect sets
 * the checkout type from the navigation entry, and leaving the composition cancels checkout. User
 * actions on PaymentScreen go through small private extension functions to view model calls. When
 * the manager exposes a non-null checkout session, the drop-in composable is emitted after the
 * screen.
 */
package checkout

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import com.gartetra.asw.consumer2.network.model.order.GiftCard
import logging.AppLogger
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import app.ui.payment.AdyenManager
import app.ui.payment.AdyenPaymentComposable
import app.ui.payment.PaymentScreen
import androidx.activity.compose.LocalActivityResultRegistryOwner
import com.gartetra.asw.consumer2.network.model.store.StoreMasterData
import app.ui.payment.PaymentViewModel
import app.ui.payment.PaymentOption
import app.ui.payment.ConsentType

/**
 * checkoutUiState is read through .value inside effects, so each effect sees the checkout state at
 * the moment it runs rather than at composition time.
 */
internal class CheckoutHostComposable(
    private val checkoutViewModel: CheckoutViewModel,
    private val navController: NavHostController,
    private val checkoutUiState: State<CheckoutUiState>,
    private val onNavigate: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        backStackEntry: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) { renderCheckoutContent(backStackEntry, navBackStackEntry) }

    @Composable
    private fun renderCheckoutContent(
        backStackEntry: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        val viewModel = koinViewModel<PaymentViewModel>()
        val scope = rememberCoroutineScope()
        val session = koinInject<AdyenManager>()
        // The holder is kept apart from the delegated value so it can be passed to the job classes
        // below, which read the current state when they run.
        val uiStateHolder = viewModel.uiState.collectAsStateWithLifecycle()
        val uiState by uiStateHolder
        val dropInResultHolder = session.paymentResultState.collectAsStateWithLifecycle()
        val dropInResult by dropInResultHolder
        // This is null when no registry owner is provided, and the payment-screen setup below is
        // then skipped.
        val registry = LocalActivityResultRegistryOwner.current?.activityResultRegistry
        // With Unit as key this runs once when the composable enters the composition, not on each
        // recomposition.
        LaunchedEffect(Unit) { SetCheckoutTypeJob(viewModel, navBackStackEntry)() }
        // Once the cart to pay is there, the payment modes, points and consents are read for it.
        LaunchedEffect(uiState.goToPayment) {
            if (uiState.goToPayment && registry != null) {
                // Missing checkout data is replaced with defaults: delivery promises with an empty
                // list and the pickup store with an empty StoreMasterData().
                viewModel.onPaymentScreenShown(
                    false,
                    checkoutUiState.value.deliveryPromises.orEmpty(),
                    checkoutUiState.value.pickupStoreData ?: StoreMasterData(),
                    registry,
                )
            }
        }
        // onDispose runs when this composable leaves the composition, so checkout is cancelled on
        // the payment view model whenever the screen is removed.
        DisposableEffect(Unit) {
            onDispose { viewModel.cancelCheckout() }
        }
        // Keyed on the flag, so this restarts on every change of startPayment, including a
        // switch back to false. The state holder is passed rather than the value so the effect
        // reads the current state, not a snapshot.
        LaunchedEffect(uiState.startPayment) {
            LaunchCartTracking(scope, uiStateHolder, session)()
        }
        // Restarts whenever goToOrderConfirmation flips. The holder is passed so the confirmation logic
        // sees the latest state.
        LaunchedEffect(uiState.goToOrderConfirmation) {
            ShowOrderConfirmation(checkoutViewModel, navController, uiStateHolder)()
        }
        // Keyed on the result value, so only a result that differs from the previous one restarts
        // the summary update.
        LaunchedEffect(dropInResult) {
            UpdatePaymentSummary(viewModel, dropInResultHolder, checkoutUiState)()
        }
        // Several callbacks share a target: both onSetDeliveryPromiseError and
        // onClearProductsOverview end in the same last-update call.
        PaymentScreen(
            modifier = Modifier.fillMaxWidth(),
            uiState = uiState,
            onBack = {
                navController.resetCheckoutState()
            },
            onClose = {
                navController.navigateToCheckoutPayment(navBackStackEntry)
            },
            switchPayWithPoints = PayWithPointsToggle(viewModel),
            onPaymentModeSelect = { selectedMode ->
                viewModel.onProductSelected(selectedMode)
            },
            onConsentSwitch = { field, enabled ->
                viewModel.onConsentChanged(field, enabled)
            },
            onTermsCheck = { field ->
                viewModel.onConsentAccepted(field)
            },
            onGiftCardDetail = { promoCode ->
                viewModel.onPromoCodeEntered(promoCode)
            },
            onAddGiftCardToCart = { giftCard ->
                viewModel.onGiftCardRedeemed(giftCard)
            },
            onDeleteGiftCardFromCart = { giftCard ->
                viewModel.onGiftCardRemoved(giftCard)
            },
            onProceed = {
                viewModel.onRefreshRequested()
            },
            onRetry = {
                viewModel.onCartRefreshed()
            },
            onSetDeliveryPromiseError = {
                viewModel.onCheckoutCancelled()
            },
            onGetProductsOverview = {
                viewModel.onPaymentRetry()
            },
            onClearProductsOverview = {
                viewModel.onCheckoutCancelled()
            },
            onSellerInfo = {},
            onOpenLink = onNavigate,
        )
        // Shows the Adyen drop-in once a payment session is available.
        val adyenSession by session.checkoutSessionFlow.collectAsState()
        // While the session is null, nothing is emitted here and only PaymentScreen is shown.
        adyenSession?.let {
            AppLogger.log("AdyenPaymentComposable")
            AdyenPaymentComposable(it, session.dropInConfig, session.caller)
        }
    }

    /**
     * Back only pops the top entry; no view model state is reset here.
     */
    private fun NavHostController.resetCheckoutState() { popBackStack() }

    /**
     * Goes to the checkout page and pops everything up to and including the payment route for this
     * entry. For example, checkoutType "delivery" pops "PAYMENT/delivery"; without the argument
     * the route string becomes "PAYMENT/null".
     */
    private fun NavHostController.navigateToCheckoutPayment(navBackStackEntry: NavBackStackEntry) {
        navigate(
            PageType.CHECKOUT_PAGE.route,
            NavOptions.Builder()
                .setPopUpTo("PAYMENT/${navBackStackEntry.arguments?.getString("checkoutType")}", true)
                .build(),
        )
    }

    private fun PaymentViewModel.onProductSelected(selectedMode: PaymentOption) {
        selectPaymentMode(selectedMode)
    }

    private fun PaymentViewModel.onConsentChanged(field: ConsentType, enabled: Boolean) {
        switchConsentStatus(field, enabled)
    }

    private fun PaymentViewModel.onConsentAccepted(field: ConsentType) {
        switchConsentStatus(field)
    }

    private fun PaymentViewModel.onPromoCodeEntered(promoCode: String) {
        fetchGiftCardInfo(promoCode)
    }

    private fun PaymentViewModel.onGiftCardRedeemed(giftCard: GiftCard) {
        addGiftCard(giftCard)
    }

    private fun PaymentViewModel.onGiftCardRemoved(giftCard: GiftCard) {
        removeGiftCard(giftCard)
    }

    /**
     * onProceed maps to order creation, not a refresh.
     */
    private fun PaymentViewModel.onRefreshRequested() { createOrder() }

    /**
     * onRetry only clears errors; it does not reload the cart.
     */
    private fun PaymentViewModel.onCartRefreshed() { clearCheckoutErrors() }

    private fun PaymentViewModel.onPaymentRetry() { loadProductsOverview() }

    /**
     * This only updates the last-update marker; nothing is cancelled here.
     */
    private fun PaymentViewModel.onCheckoutCancelled() { touchLastUpdate() }
}
