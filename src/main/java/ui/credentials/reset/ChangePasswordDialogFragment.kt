package ui.credentials.reset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import analytics.AnalyticsTracker
import app.page.Page
import nl.brisavio.customer.app.R

/**
 * The defaults give the no-argument constructor the framework rebuilds a fragment with; a dialog
 * rebuilt that way has lost its token and callbacks and closes, as its activity shows a new one.
 */
class ChangePasswordDialogFragment(private val token: String = "", val onRepeatChangePasswordFlow: () -> Unit = {}, val onGoToLogin: (Boolean) -> Unit = {}) :
    DialogFragment() {
    private val viewModel: ChangePasswordViewModel by viewModels()

    override fun getTheme(): Int = R.style.AppTheme_FullScreenDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Back presses and outside taps cannot dismiss the dialog, so it closes only from code.
        setCancelable(false)
        // This runs on every view creation, before setContent, so the view model holds the token
        // before uiState is first collected.
        viewModel.setToken(token)

        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {

                // Track the page view once when the content is first composed.
                LaunchedEffect(Unit) {
                    AnalyticsTracker.track(Page.ChangePasswordPage())
                }

                val uiState by viewModel.uiState.collectAsStateWithLifecycle()

                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    topBar = {},
                ) { contentPadding ->
                    ChangePasswordDialogContent(contentPadding, uiState, this@ChangePasswordDialogFragment)
                }
            }
        }
    }
}
