/*
 * Shows the order confirmation after checkout by hosting a Compose screen in a fragment and
 * routing the screen's callbacks to navigation and view models. When the view is created, the
 * order held by the activity-scoped checkoutViewModel goes to profileViewModel, whose state flow
 * drives the screen. Closing the screen or following a navigating banner pops
 * mainOrderConfirmation inclusively, so Back does not return here. Subscription banners instead
 * save a preference through profileViewModel. orderViewModel is refreshed on every resume and
 * records the confirmation when the screen is closed.
 */
package nl.brisavio.customer.app.ui.cart.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import app.order.confirmation.ConfirmationAction
import app.order.confirmation.PreferenceId
import app.order.confirmation.OrderConfirmationScreen
import app.order.confirmation.OrderConfirmationViewModel
import app.product.feature.Destination
import app.ui.mainnav.BecomeMemberViewModel
import checkout.CheckoutViewModel
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.enrollment.BecomeMemberFragment
import nl.brisavio.customer.app.ui.main.MainTabActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.system.StatusBarColor
import theme.AppColors

class OrderConfirmationFragment : Fragment() {

    /**
     * Koin's activityViewModel scopes this instance to the host activity, so other fragments of
     * that activity share it.
     */
    private val orderViewModel by activityViewModel<BecomeMemberViewModel>()
    /**
     * Fragment-scoped, so a new instance is created for each fragment rather than shared through
     * the activity.
     */
    private val profileViewModel by viewModel<OrderConfirmationViewModel>()
    /** Activity-scoped like the cart's: the checkout leaves the order it placed here. */
    private val checkoutViewModel by activityViewModel<CheckoutViewModel>()
    private val sessionManager by inject<UrlManager>()

    override fun onResume() {
        super.onResume()

        // This runs on every resume, not only the first one, so returning to this screen from
        // elsewhere refreshes again.
        orderViewModel.refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // If getOrder returns null, nothing is loaded and the screen shows whatever state
        // profileViewModel starts with. If the view is recreated, the same order is loaded again.
        checkoutViewModel.getOrder()?.let(profileViewModel::loadOrder)
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view lifecycle rather than when the
            // ComposeView is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Each value emitted by state recomposes the screen with the new uiState.value.
                val uiState = profileViewModel.state.collectAsState()

                StatusBarColor(AppColors.screenColor())

                // onClose tracks the confirmation before navigating. If the host is not a
                // MainTabActivity, the as? cast yields null and navigateHome is skipped, so only
                // the navigation takes place.
                OrderConfirmationScreen(
                    modifier = Modifier.fillMaxSize(),
                    orderConfirmationUiState = uiState.value,
                    onClose = {
                        orderViewModel.trackConfirmation()

                        findNavController()
                            .navigate(
                                R.id.fragment_main_tab,
                                Bundle(),
                                NavOptions
                                    .Builder()
                                    .setPopUpTo(R.id.mainOrderConfirmation, true)
                                    .build(),
                            )

                        (activity as? MainTabActivity)?.navigateHome(true)
                    },
                    onBannerButtonClick = { action ->
                        when (action) {
                            // Destination.OrderConfirmation is passed in the bundle, and this
                            // entry is also popped from the back stack.
                            ConfirmationAction.BECOME_MEMBER -> findNavController()
                                .navigate(
                                    R.id.fragment_become_member,
                                    BecomeMemberFragment.BundleFactory(destination = Destination.OrderConfirmation),
                                    NavOptions
                                        .Builder()
                                        .setPopUpTo(R.id.mainOrderConfirmation, true)
                                        .build(),
                                )

                            // The menu is opened first, and then MainTabActivity is asked to
                            // switch to its account tab.
                            ConfirmationAction.BENEFITS -> {
                                findNavController()
                                    .navigate(
                                        R.id.fragment_menu,
                                        Bundle(),
                                        NavOptions
                                            .Builder()
                                            .setPopUpTo(R.id.mainOrderConfirmation, true)
                                            .build(),
                                    )

                                (activity as? MainTabActivity)?.openAccountTab()
                            }

                            ConfirmationAction.NEWSLETTER -> profileViewModel.savePreference(PreferenceId.NEWSLETTER_SUBSCRIPTION)
                            // Both subscription actions stay on this screen and only save a
                            // preference; MEMBER_NEWSLETTER maps to OFFERS_SUBSCRIPTION, not to
                            // the newsletter id. Closing that banner calls reset instead.
                            ConfirmationAction.MEMBER_NEWSLETTER -> profileViewModel.savePreference(PreferenceId.OFFERS_SUBSCRIPTION)
                        }
                    },
                    onNewsletterBannerClosed = { profileViewModel.reset() },
                    onOpenCustomerService = { sessionManager.openCustomerService(activity) },
                )
            }
        }
    }
}
