/*
 * Hosts a Compose screen in a fragment. The returned ComposeView loads the carousel through the
 * view model using the cmsItemId navigation argument, then renders DrateVexScreen from the view
 * model's state. Back pops the nav back stack, and banner taps pass their url and the host
 * activity to the injected UrlManager.
 */
package nl.brisavio.customer.app.ui.lantavik.carousel

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import dratevex.DrateVexArgs
import dratevex.DrateVexScreen
import dratevex.DrateVexViewModel
import nl.brisavio.customer.app.core.UrlManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Toont de carousel-detailpagina via Compose.
 */
class DrateVexFragment : BaseFragment() {
    /**
     * Koin resolves this lazily, on first access, which happens only in the banner click handler.
     */
    private val core by inject<UrlManager>()
    private val args by navArgs<DrateVexArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            // The composition is disposed with the fragment's view tree lifecycle, so it follows
            // the view and not the fragment instance.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                // With as?, a context that is not an Activity gives null instead of throwing, and
                // banner taps are then ignored.
                val activity = LocalContext.current as? Activity
                val viewModel = getViewModel<DrateVexViewModel>()
                // Collection pauses while the lifecycle is below STARTED.
                val state by viewModel.state.collectAsStateWithLifecycle()

                // Keyed on args.cmsItemId, so recomposition does not reload; the carousel is loaded
                // again only when the url changes.
                LaunchedEffect(
                    args.cmsItemId,
                ) {
                    viewModel.loadCarousel(
                        url = args.cmsItemId,
                    )
                }

                DrateVexScreen(
                    modifier = Modifier,
                    uiState = state,
                    onBackNavigation = { findNavController().popBackStack() },
                    onBannerClick = { url ->
                        // Zonder activity kan de link niet geopend worden
                        if (activity != null) {
                            // The completion callback is empty, so nothing runs after the url is
                            // handed off.
                            core.openUrlWithCallback(activity, url) { }
                        }
                    },
                )
            }
        }
}
