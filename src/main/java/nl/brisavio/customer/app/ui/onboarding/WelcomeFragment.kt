/*
 * Hosts the Compose welcome screen of onboarding, fed by login state from a view model shared with
 * the activity. Each time the view is created, it reports the welcome as shown and tracks the
 * page. One button goes to the start step; the other marks onboarding complete and opens main.
 */
package nl.brisavio.customer.app.ui.onboarding

import base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.ext.navigateTo
import compose.setAppContent
import app.page.Page
import app.ui.mainnav.BecomeMemberViewModel
import analytics.AnalyticsTracker
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.ui.main.LoginUiState
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import welcome.WelcomeScreen

class WelcomeFragment : BaseFragment() {
    // Shared with the hosting activity.
    private val viewModel by activityViewModel<BecomeMemberViewModel>()

    @Composable
    private fun Content() {
        // Collection pauses while the lifecycle is below started, and the screen is redrawn with
        // each new value.
        val mainState = viewModel.loginUiState().collectAsStateWithLifecycle().currentMainState()

        WelcomeScreen(
            uiState = mainState,
            onBecomeMember = ::navigateToStart,
            onSkip = ::finishOnboarding
        )
    }

    private fun navigateToStart() = findNavController().navigateTo(R.id.action_welcome_2_start)
    private fun finishOnboarding() {
        viewModel.onboardingRepository().completeOnboarding()
        // Popping up to rootFragment inclusively removes rootFragment and every entry above it
        // from the back stack before main opens.
        findNavController().navigateTo(
            R.id.action_welcome_2_main,
            null,
            NavOptions
                .Builder()
                .setPopUpTo(R.id.rootFragment, inclusive = true),
        )
    }

    /**
     * This runs again whenever the view is recreated, such as on returning from the start step, so
     * the shown report and page event can repeat.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = viewModel.onWelcomeShown().run {
        AnalyticsTracker.track(Page.WelcomePage())
        ComposeView(requireContext()).setAppContent {
            Content()
        }
    }

    private fun State<LoginUiState>.currentMainState() = value
}
