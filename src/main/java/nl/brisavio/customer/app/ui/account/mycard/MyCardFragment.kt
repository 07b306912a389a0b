/*
 * Hosts the member card page as a Compose screen inside a fragment, backed by two view models: one
 * for card data and one for the enrollment and card-attach flow. Local Compose flags decide
 * whether the club advantages sheet and the card scan dialog show on top of the screen. The
 * dialog's dismiss and completion callbacks both hide it, reset the enrollment request and raise a
 * success flag. Card data is reloaded on every resume, and the page view is tracked when the view
 * is created.
 */
package nl.brisavio.customer.app.ui.account.mycard

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.findNavController
import app.product.feature.Destination
import app.enrollment.BecomeMemberViewModel
import app.ext.navigateTo
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.ui.enrollment.BecomeMemberFragment
import theme.AppColors
import app.page.Page

class MyCardFragment : Fragment() {
    private val cardViewModel: MyCardViewModel by viewModels()
    /**
     * Scoped to this fragment, like the card view model, so the enrollment request state lasts
     * while the scan dialog is closed and reopened until resetRequest clears it.
     */
    private val enrollmentViewModel: BecomeMemberViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val context = requireContext()
        return ComposeView(context).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed when the
            // view is destroyed rather than when the view detaches from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // With a Unit key this runs once each time the view is composed, not on every
                // recomposition.
                LaunchedEffect(Unit) {
                    AnalyticsTracker.track(Page.KVCardPage())
                }
                // These flags survive recomposition but not view recreation, so after a
                // configuration change both overlays start hidden.
                val showClubUsp = remember { mutableStateOf(false) }
                var showScanCard by remember { mutableStateOf(false) }
                var showCardScanSuccess by remember { mutableStateOf(false) }
                // Keyed on the flag, so the effect relaunches each time the success flag changes
                // value.
                LaunchedEffect(showCardScanSuccess) {
                    handleCardScanVisibility(showCardScanSuccess)
                }
                // Collection pauses while the lifecycle is below STARTED, so no state updates
                // reach the UI while the fragment is stopped.
                val cardUiState = cardViewModel.viewState.collectAsStateWithLifecycle()
                val enrollmentUiState = enrollmentViewModel.uiState.collectAsStateWithLifecycle()
                val contentModifier =
                    Modifier
                        .background(AppColors.backgroundColor())
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())

                MyCardScreen(
                    modifier = contentModifier,
                    myCardUiState = cardUiState.value,
                    onBack = { navigateBack(this@apply) },
                    onShowBrisavioClubDialog = { showClubUsp.value = true },
                    onScanCardDialog = { showScanCard = true },
                    onJoinKVClub = { openEnrollmentDialog(this@apply) },
                )
                if (showClubUsp.value) {
                    ClubUSPComponent(
                        advantages = cardUiState.value.uspItems.orEmpty(),
                        onDismiss = { showClubUsp.value = false },
                        onGoToMyKv = { openSimpleDialog(this@apply) },
                    )
                }

                if (showScanCard) {
                    CardScanDialog(
                        uiState = enrollmentUiState.value,
                        onDismiss = { onEnrollConfirmed(this@MyCardFragment, { showScanCard = it }, { showCardScanSuccess = it }) },
                        onScanDone = enrollmentViewModel::attachPhysicalCard,
                        onChangeEnrollment = enrollmentViewModel::setRequestState,
                        onCardAdded = enrollmentViewModel::attachPhysicalCard,
                        onEnrollmentDone = { onAttachConfirmed(this@MyCardFragment, { showScanCard = it }, { showCardScanSuccess = it }) },
                        onClearErrors = enrollmentViewModel::clearErrors,
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, for example after returning from the enrollment dialog.
        cardViewModel.refresh()
    }

    private fun navigateBack(view: View) {
        view.findNavController().navigateUp()
    }

    private fun openEnrollmentDialog(view: View) {
        view.findNavController().navigateTo(
            R.id.globalToBecomeMemberDialog,
            BecomeMemberFragment(origin = Destination.MyCardPage),
        )
    }

    private fun onEnrollConfirmed(
        fragment: MyCardFragment,
        setScanCardShown: (Boolean) -> Unit,
        setScanSuccessShown: (Boolean) -> Unit,
    ) {
        // Closing the dialog has the same effect as finishing enrollment.
        onAttachConfirmed(fragment, setScanCardShown, setScanSuccessShown)
    }

    private fun openSimpleDialog(view: View) {
        view.findNavController().navigateTo(
            R.id.nav_order_status_not_found,
        )
    }

    private fun onAttachConfirmed(
        fragment: MyCardFragment,
        setScanCardShown: (Boolean) -> Unit,
        setScanSuccessShown: (Boolean) -> Unit,
    ) {
        // Hides the dialog first, then clears the request so the next opening starts fresh, then
        // sets the success flag, which relaunches the effect keyed on it.
        setScanCardShown(false)
        fragment.enrollmentViewModel.resetRequest()
        setScanSuccessShown(true)
    }

    private fun handleCardScanVisibility(mutableState: Boolean) {
    }
}
