/*
 * Hosts the loyalty enrollment form as a Compose screen inside a fragment. It picks one of two
 * screen composables based on the origin Destination in its arguments, and wires both to the same
 * view model callbacks. The companion builds the argument Bundle with optional origin and
 * destination entries, which onCreateView reads back under the same keys. When the user proceeds,
 * navigateFrom chooses where to go, and back pops a single entry. Links the screen emits are
 * opened through the injected UrlManager.
 */
package nl.brisavio.customer.app.ui.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import base.BaseFragment
import enrollment.BecomeMemberScreenContent
import app.enrollment.BecomeMemberViewModel
import loyalty.LoyaltyBecomeMemberScreen
import app.product.feature.Destination
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BecomeMemberFragment : BaseFragment() {

    /**
     * Resolved lazily by Koin and used only to open URLs passed to onIntentOpen.
     */
    private val navigator by inject<UrlManager>()

    // Leaves the enrollment flow depending on where it was opened from.
    private fun navigateFrom(
        origin: Destination?,
        destination: Destination?,
        navController: NavController,
    ) {
        // Origin always wins and destination is consulted only in the else branch. For example, a
        // null origin with a TorteNia destination opens the TorteNia screen, while a Checkout
        // origin ignores any destination.
        when (origin) {
            is Destination.Checkout -> {
                // With inclusive false the cart fragment stays on the stack and becomes the top
                // entry. The as? cast skips refreshCart when the host is any other activity.
                navController.popBackStack(R.id.cartFragment, false)
                (activity as? MainTabActivity)?.refreshCart()
            }

            is Destination.ClubPromoter -> {
                // Returns to the club promoter screen, keeping it on the stack.
                navController.popBackStack(R.id.clubPromoterFragment, false)
            }
            is Destination.OrderConfirmation -> {
                (activity as? MainTabActivity)?.navigateHome(true)
            }
            is Destination.MyCardPage -> navController.navigate(BecomeMemberFragmentDirections.actionToMyCard())
            is Destination.PDP -> {
                // Keeps navigation_product and drops everything above it, including this fragment.
                navController.popBackStack(R.id.navigation_product, false)
            }
            is Destination.Account -> {
                // The inclusive popUpTo removes page_account and every entry above it before
                // accountFragment is pushed, so the enrollment entries above it are gone from the
                // back stack.
                navController.navigate(
                    R.id.accountFragment,
                    bundleOf(),
                    NavOptions.Builder().setPopUpTo(R.id.page_account, true).build(),
                )
            }
            is Destination.Engagement -> {
                // Removes only the top entry, the same as the default case.
                navController.popBackStack()
            }
            else ->
                when (destination) {
                    is Destination.TorteNia -> {
                        // The non-inclusive popUpTo keeps page_account but clears the entries
                        // above it before pushing torteNiaFragment.
                        navController.navigate(
                            R.id.torteNiaFragment,
                            bundleOf(),
                            NavOptions.Builder().setPopUpTo(R.id.page_account, false).build(),
                        )
                    }
                    else -> navController.popBackStack()
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            // Ties disposal to the fragment's view lifecycle rather than the fragment's own, so
            // the composition ends when the view is destroyed.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                // Obtained from the fragment's ViewModel store, so every recomposition gets the
                // same instance and its state survives configuration changes.
                val viewModel: BecomeMemberViewModel = getViewModel()
                // Collection pauses while the view lifecycle is below STARTED.
                val uiState by viewModel.uiState.collectAsStateWithLifecycle()
                // Holds the value stored under the origin key, while destinationBundle holds the
                // one under the destination key. Either is null when the caller left it out.
                val destination = arguments?.getParcelable<Destination>(BUNDLE_KEY_ORIGIN)
                val destinationBundle = arguments?.getParcelable<Destination>(DESTINATION_KEY)

                // Only a PDP origin gets the loyalty variant; any other origin, including null,
                // gets the generic form.
                when (destination) {
                    Destination.PDP -> {
                        LoyaltyBecomeMemberScreen(
                            state = uiState,
                            onEnrollmentChange = viewModel::setRequestState,
                            onLoyaltyOptionToggle = viewModel::toggleLoyaltyOption,
                            onAcceptanceToggle = viewModel::toggleAgreement,
                            onSubmit = viewModel::requestCard,
                            onAttachCard = viewModel::attachCard,
                            onErrorHandled = viewModel::clearErrors,
                            onBackClick = { findNavController().popBackStack() },
                            onProceedClick = {
                                navigateFrom(
                                    origin = destination,
                                    destination = destinationBundle,
                                    navController = findNavController(),
                                )
                            },
                            onIntentOpen = { navigator.openUrl(activity, it) },
                        )
                    }
                    else -> {
                        // Title and description switch to the baby club texts only when the
                        // destination argument is TorteNia. Lifestyle offers are hidden only for
                        // an OrderConfirmation origin.
                        BecomeMemberScreenContent(
                            state = uiState,
                            title =
                                when (destinationBundle) {
                                    is Destination.TorteNia ->
                                        stringResource(R.string.enrollment_form_heading_baby_club)
                                    else -> stringResource(R.string.enrollment_form_heading)
                                },
                            description =
                                when (destinationBundle) {
                                    is Destination.TorteNia ->
                                        stringResource(
                                            R.string.enrollment_form_description_baby_club,
                                        )
                                    else -> stringResource(R.string.enrollment_form_description)
                                },
                            showLifestyleOffers = destination !is Destination.OrderConfirmation,
                            onEnrollmentChange = viewModel::setRequestState,
                            onLoyaltyOptionToggle = viewModel::toggleLoyaltyOption,
                            onAcceptanceToggle = viewModel::toggleAgreement,
                            onSubmit = viewModel::requestCard,
                            onAttachCard = viewModel::attachCard,
                            onErrorHandled = viewModel::clearErrors,
                            onBackClick = { findNavController().popBackStack() },
                            onProceedClick = {
                                navigateFrom(
                                    origin = destination,
                                    destination = destinationBundle,
                                    navController = findNavController(),
                                )
                            },
                            onIntentOpen = { navigator.openUrl(activity, it) },
                        )
                    }
                }
            }
        }

    /**
     * Because the constructor takes no arguments, a call such as BecomeMemberFragment(origin = x)
     * resolves to invoke and returns a Bundle, not a fragment.
     */
    companion object BundleFactory {
        private const val BUNDLE_KEY_ORIGIN = "origin"
        /**
         * These keys must match the ones read in onCreateView, or the arguments come back null.
         */
        private val DESTINATION_KEY = "destination"

        operator fun invoke(
            origin: Destination? = null,
            destination: Destination? = null,
        ) = Bundle().apply {
            // Null values are skipped, so a missing origin reads back as null and leads to the
            // generic screen and the fallback branch of navigateFrom.
            origin?.let { putParcelable(BUNDLE_KEY_ORIGIN, it) }
            destination?.let { putParcelable(DESTINATION_KEY, it) }
        }
    }
}
