/*
 * Shows the Compose store finder screen inside a fragment so it can be a navigation destination.
 * The screen's back and guide actions become navigation calls on this fragment's controller.
 */
package nl.brisavio.customer.app.ui.stores

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ext.navigateSafe
import app.stores.finder.StoreFinderHostScreen
import compose.setAppContent
import nl.brisavio.customer.R

/** The store finder as a destination of its own (the home toolbar's store icon and its nearest store). */
class StoreFinderFragment : Fragment() {
    /**
     * The view is a ComposeView built on the fragment's context, so Compose draws the whole screen
     * and no layout is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).setAppContent {
            StoreFinderHostScreen(
                modifier = Modifier.fillMaxSize(),
                onBack = { findNavController().popBackStack() },
                onMedGuideClick = { findNavController().navigateSafe(R.id.action_global_MFAHealthProSettingsFragment) },
            )
        }
}
