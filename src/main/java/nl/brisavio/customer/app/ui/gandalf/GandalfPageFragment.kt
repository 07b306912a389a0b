/*
 * Hosts a Compose page whose layout is chosen by the loaded page properties' template, routing
 * through a NavHost to either a fullscreen landing page or a default page. The URL placed in the
 * arguments by createArguments becomes the construction parameter of the page-loading view model.
 * Load state, UI state and the app's user are collected with lifecycle awareness and passed down
 * to the chosen page. Each destination calls refresh on the activity-scoped view model when it
 * enters composition.
 */
package nl.brisavio.customer.app.ui.gandalf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import base.BaseFragment
import com.gartetra.aswgandalf.model.GandalfComponent
import app.ui.gandalf.GandalfPageViewModel
import app.ui.mainnav.BecomeMemberViewModel
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder

open class GandalfPageFragment : BaseFragment() {

    /**
     * Activity-scoped, so this instance is shared with other fragments in the same activity.
     */
    private val pageViewModel: BecomeMemberViewModel by activityViewModel()

    private val loadingViewModel: GandalfPageViewModel by viewModel {
        // Uses the same key that createArguments writes; if the key is absent, an empty string is
        // passed instead of null.
        ParametersHolder().add(arguments?.getString("args_gandalf_url").orEmpty())
    }

    private val appService: UrlManager by inject()

    open fun onComponentUpdated(component: GandalfComponent) {
        // Does nothing by default; subclasses may override.
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, so the
            // composition survives the view being temporarily detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val loadingState by loadingViewModel.getLoadState().collectAsStateWithLifecycle()
                // Null until the first emission, so DefaultPage receives null at first.
                val uiState by loadingViewModel.getUiState().collectAsStateWithLifecycle(initialValue = null)
                val user by KVApp.instance.user.asFlow()
                    .collectAsStateWithLifecycle(initialValue = null)
                val navController = rememberNavController()

                // While pageProperties is still null, this falls back to the landing page; the
                // value must equal one of the two route names registered below.
                val template = loadingState.pageProperties?.template ?: "fullscreen_landing_page"

                val content: NavGraphBuilder.() -> Unit = {
                    composable("fullscreen_landing_page") {
                        // A Unit key runs this effect once each time the destination enters
                        // composition, not on every recomposition.
                        LaunchedEffect(Unit) {
                            pageViewModel.refresh()
                        }
                        // this@apply passes the hosting ComposeView itself.
                        FullscreenLandingPage(loadingState, navController, this@apply, loadingViewModel.getNavigation())
                    }
                    composable("default") {
                        LaunchedEffect(Unit) {
                            pageViewModel.refresh()
                        }
                        DefaultPage(loadingState, uiState, user, this@apply, loadingViewModel::setLoading, loadingViewModel.getNavigation())
                    }
                }

                NavHost(
                    navController = navController,
                    startDestination = template,
                    modifier = Modifier.fillMaxSize(),
                    builder = content
                )
            }
        }
    }

    companion object Args {
        /**
         * The key must match the one read when the loading view model is built.
         */
        fun createArguments(url: String) = bundleOf(
            "args_gandalf_url" to url
        )
    }
}
