/*
 * Shows a donation detail page in Compose. The ComposeView loads the donation content from the
 * urlLink navigation argument through DonateViewModel. It shows an error alert when the state
 * holds an exception and DonateScreen otherwise, and both pop the nav back stack on back. A tapped
 * paragraph's url comes from the view model, is resolved by UrlManager and is opened in the app.
 */
package nl.brisavio.customer.app.ui.lantavik.donate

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
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.gartetra.aswgandalf.model.GandalfCMSParagraphComponent
import app.ui.common.KVErrorAlert
import donate.DonateArgs
import donate.DonateScreen
import donate.DonateViewModel
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Toont de donatie-detailpagina via Compose.
 */
class DonateDetailFragment : Fragment() {
    private val core by inject<UrlManager>()
    /**
     * Read lazily from the fragment's arguments; urlLink is the address passed to loadDonate.
     */
    val args by navArgs<DonateArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            // This is fetched once per onCreateView, outside the composition. The content lambda
            // and openParagraph therefore share the same instance.
            val viewModel = getViewModel<DonateViewModel>()

            setContent {
                val state by viewModel.state.collectAsStateWithLifecycle()

                // Keyed on Unit, the load runs once when the content enters composition and
                // recomposition does not restart it. A newly created view starts it again.
                LaunchedEffect(Unit) {
                    viewModel.loadDonate(
                        url = args.urlLink,
                    )
                }

                // Any non-null exception replaces the whole screen with the alert. Its message
                // becomes the title and may itself be null.
                if (state.exception != null) {
                    KVErrorAlert(
                        title = state.exception?.message,
                        onBack = { findNavController().popBackStack() },
                    )
                } else {
                    DonateScreen(
                        modifier = Modifier.fillMaxSize(),
                        state = state,
                        onBack = { findNavController().popBackStack() },
                        onParagraph =
                            { paragraph ->
                                openParagraph(
                                    viewModel = viewModel,
                                    component = paragraph,
                                )
                            },
                    )
                }
            }
        }

    // Opent de link van een paragraaf binnen de app
    private fun openParagraph(
        viewModel: DonateViewModel,
        component: GandalfCMSParagraphComponent,
    ) {
        // Does nothing when the paragraph has no url, the link resolves to nothing, or the host
        // activity is not a MainTabActivity.
        viewModel.paragraphUrl(component)?.let { link ->
            UrlManager.resolveUrl(link)?.let { url ->
                (activity as? MainTabActivity)?.openUrlInApp(url)
            }
        }
    }
}
