/*
 * Hosts an account screen built with Compose inside a fragment and turns the screen's callbacks
 * into navigation or view-model calls. The fragment-scoped LantaVikViewModel supplies the screen
 * and offer state and handles offer, banner and promotion actions. An activity-scoped view model
 * is refreshed each time the view is made. A separate enrollment view model drives a card-scan
 * dialog, which a local flag shows or hides. View creation is timed with a Firebase Performance
 * trace.
 */
package nl.brisavio.customer.app.ui.lantavik

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import app.carousel.DrateVex
import components.OfferComponent
import app.enrollment.BecomeMemberViewModel as EnrollmentViewModel
import app.ui.mainnav.BecomeMemberViewModel
import app.ui.myaccount.MyAccountScreen
import app.ui.lantavik.LantaVikViewModel
import app.ext.navigateTo
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.account.mycard.CardScanDialog
import app.navigation.NavigationActions
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.google.firebase.perf.FirebasePerformance
import nl.brisavio.customer.app.ui.lantavik.tortenia.TorteNiaActions
import app.di.PromoType

class LantaVikFragment : BaseFragment() {

    /**
     * Fragment-scoped through Koin, so its state is lost when this fragment is destroyed.
     */
    private val brisavioViewModel: LantaVikViewModel by viewModel()
    /**
     * Activity-scoped through Koin, so this fragment shares the instance with other fragments of
     * the same activity.
     */
    private val pageViewModel: BecomeMemberViewModel by activityViewModel()
    /**
     * Created through the androidx fragment delegate rather than Koin, scoped to this fragment; it
     * holds the card-scan dialog's request state.
     */
    private val enrollmentViewModel: EnrollmentViewModel by viewModels()
    private val appCore: UrlManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The trace is started before any setup so that the refresh and the building of the
        // ComposeView are counted in it.
        val trace = FirebasePerformance.startTrace("AccountFragment.onCreateView")

        super.onCreateView(inflater, container, savedInstanceState)

        // Runs on every view creation, including when the user returns from the back stack, not
        // only the first time.
        pageViewModel.refresh()
        return ComposeView(requireContext()).apply {
            setContent {
                // Disposes the composition when the view tree's lifecycle (here the fragment's
                // view lifecycle) is destroyed, rather than when the view is detached from its
                // window.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                // Held with remember, not rememberSaveable, so an open dialog survives
                // recomposition but closes after a configuration change recreates the view.
                val showCardScanDialog = remember { mutableStateOf(false) }
                // Starts as null until the user LiveData emits, so the screen must handle a null
                // user. Collection only runs while the lifecycle is at least STARTED.
                val currentUser = KVApp.instance.user.asFlow().collectAsStateWithLifecycle(null)
                val state = brisavioViewModel.uiState.collectAsStateWithLifecycle()
                val enrollmentViewModelState = enrollmentViewModel.uiState.collectAsStateWithLifecycle()
                val cardState = brisavioViewModel.offersFlowProperty.collectAsStateWithLifecycle()

                MyAccountScreen(
                    modifier = Modifier.fillMaxWidth(),
                    user = currentUser.value,
                    myKvAccountState = state.value,
                    accountOffersState = cardState.value,
                    onAccountClick = {
                        findNavController().navigate(MyAccountActions.toAccountOverview())
                    },
                    onBecomeMemberClick = {
                        findNavController().navigateTo(2131296325)
                    },
                    onActivateOffer = { offerId ->
                        brisavioViewModel.activateOffer(offerId)
                    },
                    onOfferClick = { offerId ->
                        brisavioViewModel.clearOfferConfirmationStatus(offerId)
                    },
                    onShowAll = {
                        val item = it.let { uuid ->
                            brisavioViewModel.findComponent(uuid)
                        }
                        if (item is OfferComponent) {
                            // A missing offer id is passed on as an empty string, not null.
                            findNavController().navigate(
                                NavigationActions.actionToAllOffers(
                                    item.id ?: ""
                                )
                            )
                        } else if (item is DrateVex) {
                            // Reached only when the found component is a DrateVex. A null result
                            // or any other component type leaves the click without navigation.
                            findNavController().navigate(
                                MyAccountActions.toDrateVex(
                                    item.uid ?: ""
                                )
                            )
                        }
                    },
                    onGratisExtraKorting = {
                        findNavController().navigate(
                            MyAccountActions.toAccountHome()
                        )
                    },
                    onDonate = { url -> findNavController().navigate(MyAccountActions.toDonate(url)) },
                    onTorteNia = {
                        findNavController().navigate(TorteNiaActions.toTorteNiaHome())
                    },
                    onAddCardClick = {
                        showCardScanDialog.value = true
                    },
                    onBannerDismiss = { uid -> brisavioViewModel.storeDismissedBanner(uid) },
                    onUrlClick = { url ->
                        appCore.openUrlWithCallback(activity, url) { page ->
                            when (page) {
                                // Only these two promo types lead to a screen; any other page
                                // reported by the url manager is ignored.
                                PromoType.BABYVORDEEL -> findNavController().navigate(
                                    MyAccountActions.toDonate(url)
                                )
                                // Goes to the same destination as onGratisExtraKorting. The
                                // BABYVORDEEL case above reuses the original url, just like
                                // onDonate.
                                PromoType.EXTRA_KORTING -> findNavController().navigate(
                                    MyAccountActions.toAccountHome()
                                )
                                else -> Unit
                            }
                        }
                    },
                    onGoToLogin = {
                        findNavController().navigateTo(2131297186)
                    },
                    onTrackPromo = { main, location, position, creativeSlotPrefix, pageName, trackingType ->
                        brisavioViewModel.trackPromotion(main, location, position, creativeSlotPrefix, pageName, trackingType)
                    },
                )

                // The dialog is in the composition only while the flag is true. Closing it removes
                // it and drops its local composable state.
                if (showCardScanDialog.value) {
                    // Both onDismiss and onEnrollmentDone clear the flag and reset the enrollment
                    // request, so the next opening starts from a clean state. onScanDone and
                    // onCardAdded both go to attachPhysicalCard.
                    CardScanDialog(
                        uiState = enrollmentViewModelState.value,
                        onDismiss = {
                            showCardScanDialog.value = false
                            enrollmentViewModel.resetRequest()
                        },
                        onScanDone = enrollmentViewModel::attachPhysicalCard,
                        onChangeEnrollment = enrollmentViewModel::setRequestState,
                        onCardAdded = enrollmentViewModel::attachPhysicalCard,
                        onEnrollmentDone = {
                            showCardScanDialog.value = false
                            enrollmentViewModel.resetRequest()
                        },
                        onClearErrors = enrollmentViewModel::clearErrors
                    )
                }
            }
        }.also {
            // Stopped once the view is built and returned. Compose content is usually composed
            // only after the view is attached, so the trace mainly measures setup, not the first
            // frame.
            trace.stop()
        }
    }

    /**
     * Adds nothing beyond the base class. All UI wiring happens in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
