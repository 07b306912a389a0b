/*
 * Shows the free-extra detail screen in Compose inside a fragment, with content that fills the
 * whole view; the screen's back callback pops this fragment off the navigation back stack.
 */
package nl.brisavio.customer.app.ui.lantavik.extra_korting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import gratisextra.GratisExtraDetailScreen

class GratisExtraDetailFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, not when
            // the view is merely detached from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Modifier
                    .fillMaxSize()
                    .also { modifier ->
                        GratisExtraDetailScreen(modifier = modifier) {
                            findNavController().popBackStack()
                        }
                    }
            }
        }
}
