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
import logging.Logger
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import app.ui.payment.AdyenManager
import app.ui.payment.AdyenPaymentComposable
import payment.ConsentType
import payment.PaymentScreenContent
import app.ui.payment.PaymentViewModel
import paymentoption.PaymentOption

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
        // The holder is kept alongside the delegated value because the effects below need it.
        val uiStateHolder = viewModel.getUiState().collectAsStateWithLifecycle()
        val uiState by uiStateHolder
        val dropInResultHolder = session.paymentResultState.collectAsStateWithLifecycle()
        val dropInResult by dropInResultHolder
        // Runs once when this destination enters composition, not on recomposition.
        LaunchedEffect(Unit) { Job(viewModel, navBackStackEntry) }
        // Leaving composition, whether by navigating away or by the entry being popped, always
        // reports disposal to the payment view model.
        DisposableEffect(Unit) {
            onDispose { viewModel.onCheckoutDisposed() }
        }
        // Keyed on the flag, so this restarts on every change of isPaymentRequested, including a
        // switch back to false. The state holder is passed rather than the value so the effect
        // reads the current state, not a snapshot.
        LaunchedEffect(uiState.isPaymentRequested) {
            LaunchCartTracking(scope, uiStateHolder, session)
        }
        // Restarts whenever isOrderCompleted flips. The holder is passed so the confirmation logic
        // sees the latest state.
        LaunchedEffect(uiState.isOrderCompleted) {
            ShowOrderConfirmation(checkoutViewModel, navController, uiStateHolder)
        }
        // Every new drop-in result restarts this effect. A result equal to the previous one does
        // not.
        LaunchedEffect(dropInResult) {
            UpdatePaymentSummary(viewModel, dropInResultHolder, checkoutUiState)
        }
        PaymentScreenContent(
            modifier = Modifier.fillMaxWidth(),
            uiState = uiState,
            onBackPress = {
                navController.resetCheckoutState()
            },
            onContinueClick = {
                navController.navigateToCheckoutPayment(navBackStackEntry)
            },
            onCheckoutAction = viewModel::onCheckoutAction,
            onCompleteOrder = { selectedMode ->
                viewModel.onProductSelected(selectedMode)
            },
            onProductSelected = { field, enabled ->
                viewModel.onConsentChanged(field, enabled)
            },
            onSwitchChold = { field ->
                viewModel.onConsentAccepted(field)
            },
            onPromoCodeEntered = { promoCode ->
                viewModel.onPromoCodeEntered(promoCode)
            },
            onGiftCardRedeemed = { giftCard ->
                viewModel.onGiftCardRedeemed(giftCard)
            },
            onGiftCardRemoved = { giftCard ->
                viewModel.onGiftCardRemoved(giftCard)
            },
            onRefreshRequested = {
                viewModel.onRefreshRequested()
            },
            onCartRefreshed = {
                viewModel.onCartRefreshed()
            },
            onOrderPlaced = {
                navController.resetCheckoutState()
            },
            onPaymentRetry = {
                viewModel.onPaymentRetry()
            },
            onCheckoutCancelled = {
                viewModel.onCheckoutCancelled()
            },
            onAddressInputChanged = { address ->
                checkoutViewModel.onAddressInputChanged(address)
            },
            onNavigate = onNavigate,
        )
        // Shows the Adyen drop-in once a payment session is available.
        val adyenSession by session.sessionState.collectAsState(initial = null)
        // With the initial value null, the drop-in is composed only after the session flow emits a
        // non-null session, and it is removed again when it emits null.
        adyenSession?.let {
            Logger.log("AdyenPaymentComposable")
            AdyenPaymentComposable(it, session.dropInConfig, session.caller)
        }
    }

    /**
     * Back press and a placed order both pop exactly one entry.
     */
    private fun NavHostController.resetCheckoutState() { popBackStack() }

    /**
     * The inclusive popUpTo removes "PAYMENT/<checkoutType>" itself, so back from the checkout
     * page skips it. The checkoutType argument must match the one in the route that was opened.
     */
    private fun NavHostController.navigateToCheckoutPayment(navBackStackEntry: NavBackStackEntry) {
        navigate(
            CheckoutDestination.CHECKOUT_PAGE.route,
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
        switchConsentStatusDefault(field)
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
     * Refreshing creates the order again instead of only reloading it.
     */
    private fun PaymentViewModel.onRefreshRequested() { createOrder() }

    private fun PaymentViewModel.onCartRefreshed() { clearCheckoutErrors() }

    private fun PaymentViewModel.onPaymentRetry() { loadProductsOverview() }

    private fun PaymentViewModel.onCheckoutCancelled() { touchLastUpdate() }

    private fun CheckoutViewModel.onAddressInputChanged(address: String) {
        setAddressInput(address)
    }
}
