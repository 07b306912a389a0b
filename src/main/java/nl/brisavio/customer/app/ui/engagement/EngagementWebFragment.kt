/*
 * Shows a Compose web screen for a URL passed in the fragment arguments, together with the consent
 * state of a Koin-provided ConsentViewModel. createArguments writes the URL under ARG_URL and
 * onCreateView reads it back from there. Messages from the page are only logged, and closing pops
 * the back stack.
 */
package nl.brisavio.customer.app.ui.engagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import compose.setAppContent
import engagement.ConsentViewModel
import engagement.EngagementWebScreen
import logging.AppLogger
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The engagement campaign page: a web page opened with the customer's auth token. */
class EngagementWebFragment : BaseFragment() {
    private val consentViewModel: ConsentViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments or a missing URL give an empty string, which is passed on unchanged.
        val url = arguments?.getString(ARG_URL).orEmpty()
        return ComposeView(requireContext()).setAppContent {
            // Collected with the lifecycle, so consent updates recompose the screen only while the
            // view is at least started.
            val uiState by consentViewModel.uiState.collectAsStateWithLifecycle()
            EngagementWebScreen(
                url = url,
                uiState = uiState,
                onMessageReceived = { AppLogger.tag("EngagementWeb").log("message %s", it) },
                onClose = { findNavController().popBackStack() },
            )
        }
    }

    companion object {
        private const val ARG_URL = "url"

        fun createArguments(url: String): Bundle = bundleOf(ARG_URL to url)
    }
}
