/*
 * Shows a PDF named by navigation arguments in a Compose scaffold with a titled toolbar, and
 * leaves the screen when the viewer reports an error. When the view is created, the fragment reads
 * the uri and optional cookie URL from the arguments and looks up the cookie once. It then passes
 * all three to KVPDFViewer. Both the toolbar back action and the error path pop the back stack.
 */
package nl.brisavio.customer.app.ui.utils

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import app.ui.common.AppToolbar
import androidx.compose.ui.res.stringResource
import nl.brisavio.customer.R
import compose.setAppContent
import app.ui.utils.PdfViewerFragmentArgs
import app.ui.common.KVPDFViewer

class PDFViewerFragment : BaseFragment() {
    /**
     * Holds the navigation arguments (uri and optional cookieUrl), resolved lazily from the
     * fragment's arguments bundle.
     */
    private val viewModel: PdfViewerFragmentArgs by navArgs()

    private fun showErrorAndNavigateBack(
        context: Context?,
        exception: Throwable?,
    ) {
        // A message "timeout" produces "Error timeout"; a null exception or null message produces
        // just "Error".
        Toast
            .makeText(
                context,
                exception?.message?.let { "Error $it" } ?: "Error",
                Toast.LENGTH_SHORT,
            ).show()

        // Runs after the toast is queued, so the message still appears once this screen is gone.
        findNavController().popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val uri = viewModel.uri
        // Null when no cookie URL is given; CookieManager also returns null when it holds no
        // cookies for that URL.
        val cookie = viewModel.cookieUrl?.let { CookieManager.getInstance().getCookie(it) }
        return ComposeView(requireContext()).setAppContent {
            // The scaffold padding is applied to the viewer so its content starts below the
            // toolbar.
            Scaffold(
                topBar = { AppToolbar(title = stringResource(R.string.title_download), onBackClick = { findNavController().popBackStack() }) },
            ) { padding ->
                KVPDFViewer(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    url = uri,
                    cookie = cookie,
                    onError = { showErrorAndNavigateBack(view?.context, it) },
                )
            }
        }
    }
}
