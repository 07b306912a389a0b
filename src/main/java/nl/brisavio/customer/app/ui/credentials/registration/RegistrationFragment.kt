/*
 * Hosts the Compose sign-up flow in a fragment and picks one of three views from the registration
 * view model's UI state: the loyalty card after submission, the loading or error view, or the
 * registration form. On each view creation it records a screen view, reads an optional origin and
 * destination from its arguments, loads the form (the checkout variant when the origin is
 * Checkout) and reads an age threshold from app config. Leaving the form goes either to the login
 * screen with the entered uid or, after submission, through the shared login use case to checkout
 * or home. newArguments writes the bundle under the same keys this fragment reads back.
 */
package nl.brisavio.customer.app.ui.credentials.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import app.di.AppConfigKey
import app.ui.mainnav.BecomeMemberViewModel
import app.product.feature.Destination
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.credentials.login.LoginPasswordFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import signup.FeatureFlags
import signup.LoyaltyCard
import app.ui.registration.RegistrationScreen
import app.ui.registration.RegistrationViewModel
import app.ui.registration.showRegistrationLoading

class RegistrationFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so form state is kept only for this screen's back-stack entry.
     */
    private val accountViewModel: RegistrationViewModel by viewModel()

    /**
     * Scoped to the activity, so this instance is shared with other fragments in the same
     * activity.
     */
    private val registrationViewModel: BecomeMemberViewModel by activityViewModel()

    private val dialogHelper: UrlManager by inject()

    /**
     * When isEnabled() returns true, the composition asks the form view model for the password
     * reset confirmation.
     */
    private val featureFlags by navArgs<FeatureFlags>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Runs on every view creation, including a return to this fragment from the back stack.
        registrationViewModel.trackScreenView()

        // Both keys must match the ones written by newArguments; a missing key yields null.
        val origin = arguments?.getParcelable<Destination>("origin")
        val destination = arguments?.getParcelable<Destination>(DESTINATION_KEY)
        // Called on every view creation, so the form is requested again whenever the view is
        // rebuilt.
        accountViewModel.loadForm(isCheckout = origin is Destination.Checkout)

        val passwordResetConfirmation = featureFlags.isEnabled()
        // The config value is cast to Double? and truncated, so 18.0 becomes 18 and a missing
        // value falls back to 16; a non-null value of another type makes the cast throw.
        val maxItems = (KVApp.get().getConfigValue(AppConfigKey.RegistrationAgeAlert) as Double?)
            ?.toInt() ?: 16

        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to the
            // fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val uiState by accountViewModel.uiState.collectAsStateWithLifecycle()
                // The user LiveData becomes a flow that is null until its first emission, so the
                // card branch must handle a null user.
                val userLiveData by KVApp.get().user.asFlow().collectAsStateWithLifecycle(initialValue = null)

                // The key stays fixed for this view, so the effect runs once each time the
                // composition starts.
                LaunchedEffect(passwordResetConfirmation) {
                    if (passwordResetConfirmation) {
                        accountViewModel.triggerPasswordResetConfirmation()
                    }
                }

                when {
                    // Checked first, so a submitted state wins even if loading or an error is also
                    // set.
                    uiState.isSubmitted -> {
                        // Display only the loyalty card
                        val cardNumber = userLiveData?.takeIf { it.loyalty == true }
                            ?.loyaltyInformation?.cardNumber

                        // The card number is null when no user is loaded yet or the user's loyalty
                        // flag is not true.
                        LoyaltyCard(cardNumber) {
                            // Without an origin, continue to the home screen
                            val orig = origin ?: Destination.Welcome
                            // With no origin and no destination this yields Welcome and Home; with
                            // a Checkout origin and no destination the destination stays null; a
                            // given destination is always passed on unchanged.
                            val dest = destination ?: if (origin == null) Destination.Home else null
                            registrationViewModel.loginUseCase.navigateToCheckoutOrHome(orig, dest, false)
                        }
                    }

                    // An error also routes here, and the loading view receives the error text to
                    // show.
                    uiState.isLoading || uiState.errorString != null -> {
                        // Display loading state
                        showRegistrationLoading(uiState.errorString)
                    }

                    else -> {
                        // Display registration form
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            RegistrationScreen(
                                onNavigateBack = { findNavController().navigateUp() },
                                onNavigateToLogin = {
                                    val uid = accountViewModel.registrationUseCase.getFieldValue("uid") as? String
                                    if (uid != null) {
                                        // The tap does nothing unless the form's uid field holds a
                                        // String; origin and destination are passed on to the
                                        // login screen.
                                        findNavController().navigate(
                                            R.id.loginPasswordFragment,
                                            LoginPasswordFragment.newArguments(uid, origin, destination)
                                        )
                                    }
                                },
                                onRegistrationSubmitted = {
                                    accountViewModel.signUp(fromCheckout = origin is Destination.Checkout)
                                },
                                onNavigateToHelp = { dialogHelper.openCustomerService(activity) },
                                onNavigateToDestination = { dialogHelper.openUrl(activity, it) },
                                checkAddress = { accountViewModel.suggestAddress(it) },
                                maxItems = maxItems,
                                registrationUseCase = accountViewModel.registrationUseCase,
                                isFromCheckout = origin is Destination.Checkout
                            )

                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                AnimatedVisibility(visible = uiState.isLoading) {
                                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Shared by newArguments and the read in onCreateView so both sides use the same key.
         */
        private val DESTINATION_KEY = "destination"

        /**
         * Null values are not written, so the fragment reads them back as null and treats them as
         * no origin or destination.
         */
        fun newArguments(origin: Destination? = null, destination: Destination? = null): Bundle =
            Bundle().apply {
                origin?.let { putParcelable("origin", it) }
                destination?.let { putParcelable(DESTINATION_KEY, it) }
            }
    }
}
