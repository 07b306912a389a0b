/*
 * Shows the order confirmation after checkout. On first composition it copies the order held by
 * the checkout view model into the confirmation view model. Closing by the close button or by
 * system back clears that order before onClose runs. Banner actions either navigate to another
 * destination with a pop-up-to that includes a fixed destination, or save a subscription
 * preference.
 */
package checkout

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import android.os.Bundle
import app.order.confirmation.ConfirmationAction
import app.order.confirmation.PreferenceId
import app.order.confirmation.OrderConfirmationScreen
import app.order.confirmation.OrderConfirmationViewModel
import app.product.feature.Destination
import nl.brisavio.customer.app.ui.enrollment.BecomeMemberFragment
import org.koin.androidx.compose.koinViewModel

/**
 * The checkout view model is shared with the payment step and provides the order to confirm; the
 * callbacks are handed in by the caller.
 */
internal class CheckoutMemberComposable(
    private val checkoutViewModel: CheckoutViewModel,
    private val onClose: () -> Unit,
    private val navigator: NavController,
    private val onBenefitsClick: () -> Unit,
    private val onNewsletterDismiss: () -> Unit,
    private val onOpenCustomerService: () -> Unit,
) {
    @Composable
    operator fun invoke(
        backStackEntry: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) { renderMemberContent(backStackEntry, entry) }

    @Composable
    private fun renderMemberContent(
        backStackEntry: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val viewModel = koinViewModel<OrderConfirmationViewModel>()
        val state by viewModel.state.collectAsStateWithLifecycle()
        // Runs once per entry into the composition; if the checkout view model holds no order, the
        // confirmation view model is left unchanged.
        LaunchedEffect(Unit) {
            OrderLoader(checkoutViewModel, viewModel).load()
        }
        // Intercepts system back so that back clears the stored order the same way the close
        // button does.
        BackHandler {
            checkoutViewModel.dismissAndInvoke(onClose)
        }
        OrderConfirmationScreen(
            modifier = Modifier.fillMaxWidth(),
            orderConfirmationUiState = state,
            onClose = {
                checkoutViewModel.setOrder(null)
                onClose()
            },
            onBannerButtonClick = { action ->
                handleMemberAction(
                    navigator = navigator,
                    onBenefitsClick = onBenefitsClick,
                    viewModel = viewModel,
                    action = action,
                )
            },
            onNewsletterBannerClosed = {
                viewModel.reset()
                onNewsletterDismiss()
            },
            onOpenCustomerService = onOpenCustomerService,
        )
    }

    /**
     * The order is cleared before the callback, so any navigation the callback starts happens with
     * no order stored.
     */
    private fun CheckoutViewModel.dismissAndInvoke(callback: () -> Unit) {
        setOrder(null)
        callback()
    }

    private fun handleMemberAction(
        navigator: NavController,
        onBenefitsClick: () -> Unit,
        viewModel: OrderConfirmationViewModel,
        action: ConfirmationAction,
    ) {
        when (action) {
            ConfirmationAction.BECOME_MEMBER -> {
                // The member-enrollment arguments come from BecomeMemberFragment.BundleFactory
                // with Destination.OrderConfirmation, and the pop-up-to is inclusive.
                navigator.navigate(
                    2131296442,
                    BecomeMemberFragment.BundleFactory(destination = Destination.OrderConfirmation),
                    NavOptions.Builder().setPopUpTo(2131296524, true).build(),
                )
            }

            // Navigates with an empty Bundle and the same inclusive pop-up-to as the member
            // action.
            ConfirmationAction.BENEFITS -> {
                navigator.navigate(
                    2131296992,
                    Bundle(),
                    NavOptions.Builder().setPopUpTo(2131296524, true).build(),
                )
                // The click callback runs only after the navigate call has been issued.
                onBenefitsClick()
            }

            // The two newsletter actions do not navigate; each saves a different preference id.
            ConfirmationAction.NEWSLETTER -> {
                viewModel.savePreference(PreferenceId.NEWSLETTER_SUBSCRIPTION)
            }

            ConfirmationAction.MEMBER_NEWSLETTER -> {
                viewModel.savePreference(PreferenceId.OFFERS_SUBSCRIPTION)
            }
        }
    }

    private fun OrderConfirmationViewModel.onNewsletterOptOut() {
        loadUserPreferences()
    }

    private class OrderLoader(
        private val checkoutViewModel: CheckoutViewModel,
        private val orderConfirmationViewModel: OrderConfirmationViewModel,
    ) {
        /**
         * Suspends while the order is read, so it must run in a coroutine such as the
         * LaunchedEffect above.
         */
        suspend fun load() {
            val order = checkoutViewModel.getOrder()
            if (order != null) orderConfirmationViewModel.loadOrder(order)
        }
    }
}
