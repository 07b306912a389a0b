/*
 * Shows a full-screen dialog that the user cannot cancel, hosting the loyalty queue wall
 * composable built from the given user. When the user proceeds, the fragment hands itself to
 * onProceed, and nothing in this class dismisses the dialog on that path. The window is stretched
 * in onStart, once the dialog exists.
 */
package ok

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.R
import androidx.fragment.app.DialogFragment
import com.gartetra.asw.consumer2.network.model.user.User

/**
 * The defaults give the no-argument constructor the framework rebuilds a fragment with; a wall
 * rebuilt that way has lost its callback and closes, as its activity shows a new one.
 */
class LoyaltyQueueWallDialogFragment(
    private val user: User? = null,
    private val onProceed: (DialogFragment) -> Unit = {}
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NORMAL, R.style.Dialog_LoyaltyCard)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set on each view creation, so back presses and outside touches cannot close the wall,
        // which leaves the button as the way forward.
        isCancelable = false
        val ctx = requireContext()
        return ComposeView(ctx).apply {
            // Ties disposal of the composition to the fragment's view lifecycle, so the content is
            // torn down with the view rather than on window detach.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                LoyaltyQueueWallScreen(
                    modifier = Modifier.fillMaxSize(),
                    user = user
                ) {
                    // The fragment itself is passed, not the screen, so the caller gets a handle
                    // it can dismiss or replace.
                    onProceed(this@LoyaltyQueueWallDialogFragment)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs here because the dialog window exists by onStart; MATCH_PARENT on both axes makes
        // it fill the screen instead of wrapping its content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}
