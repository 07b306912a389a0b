/*
 * Shows a Compose password screen for the email passed in the fragment arguments and hands the
 * entered password to the login use case of an activity-scoped view model. The companion builds
 * the argument bundle that is read back here through navArgs and getParcelable. The optional
 * origin and destination arguments decide where a successful or cancelled login leads.
 */
package nl.brisavio.customer.app.ui.credentials.login

import base.BaseFragment
import app.login.LoginPasswordArgs
import app.login.LoginPasswordScreen
import app.product.feature.Destination
import app.ext.navigateTo
import app.ui.mainnav.BecomeMemberViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.UrlManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class LoginPasswordFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so the login state is shared with that activity's other
     * fragments instead of being recreated with this one.
     */
    private val loginViewModel: BecomeMemberViewModel by activityViewModel()
    private val passwordViewModel: LoginPasswordArgs by navArgs()
    private val appCore: UrlManager by inject()

    @Suppress("LongMethod")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment view's lifecycle, so a view rebuilt
            // after returning from the back stack gets a fresh composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            val origin: Destination? = arguments?.getParcelable("origin")
            val destination: Destination? = arguments?.getParcelable("destination")
            setContent {
                // For example, an origin with no destination leads to the origin on success and
                // null on cancel, while with neither set, success goes to Welcome and cancel to
                // Home.
                LoginPasswordScreen(
                    state = loginViewModel.loginUiState().collectAsStateWithLifecycle().value,
                    isCheckoutMember = origin is Destination.Checkout,
                    onLogin =
                        { password ->
                            loginViewModel.loginUseCase.login(
                                email = passwordViewModel.email,
                                password = password,
                                saveCredentials = true,
                                navigateOnSuccess = origin ?: Destination.Welcome,
                                // Without an explicit destination, only a login without origin falls back to Home
                                navigateOnCancel = destination ?: if (origin != null) null else Destination.Home,
                            )
                        },
                    onForgotPassword = { findNavController().navigateTo(R.id.customer_webpage_dest) },
                    onBackClick = { findNavController().popBackStack() },
                    onOpenCustomerService = { appCore.openCustomerService(activity) },
                )
            }
        }

    companion object {
        @Suppress("FunctionMaxLength")
        fun newArguments(
            email: String,
            origin: Destination? = null,
            destination: Destination? = null,
        ): Bundle =
            Bundle().apply {
                putString(LoginPasswordArgs::email.name, email)
                // A null origin or destination is left out of the bundle, so it reads back as null
                // and the fallbacks in onCreateView apply. The keys are the LoginPasswordArgs
                // property names, which match the literal keys read in onCreateView.
                origin?.let { putParcelable(LoginPasswordArgs::origin.name, it) }
                destination?.let { putParcelable(LoginPasswordArgs::destination.name, it) }
            }
    }
}
