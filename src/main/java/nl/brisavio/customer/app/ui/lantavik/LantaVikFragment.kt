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
import androidx.navigation.findNavController
import base.BaseFragment
import components.CarouselComponent
import components.OfferComponent
import enrollment.EnrollmentViewModel
import mainnav.BecomeMemberViewModel
import app.ui.lantavik.LantaVikScreen
import app.ui.lantavik.LantaVikViewModel
import navigation.navigateSafely
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.account.mycard.CardScanDialog
import app.navigation.NavigationActions
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import perf.PerformanceTrace
import app.di.PromoType

class LantaVikFragment : BaseFragment() {

    private val brisavioViewModel: LantaVikViewModel by viewModel()
    /**
     * Scoped to the activity, so this state outlives the fragment's view and is shared with other
     * fragments of the same activity; enrollment state below is scoped to this fragment only.
     */
    private val pageViewModel: BecomeMemberViewModel by activityViewModel()
    private val enrollmentViewModel: EnrollmentViewModel by viewModels()
    private val appCore: UrlManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val trace = PerformanceTrace.startTrace("AccountFragment.onCreateView")

        super.onCreateView(inflater, container, savedInstanceState)

        // Runs on every view creation, including when returning from the back stack.
        pageViewModel.refresh()
        return ComposeView(requireContext()).apply {
            setContent {
                // Ties disposal of the composition to the fragment's view lifecycle rather than to
                // the window, so it is torn down when the view is destroyed, even while the
                // fragment stays on the back stack.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                // Held with remember only, so an open dialog is closed again after the activity is
                // recreated.
                val showCardScanDialog = remember { mutableStateOf(false) }
                // Starts as null until the user data first emits; collection pauses while the
                // lifecycle is below STARTED.
                val currentUser = KVApp.instance.get().user.asFlow().collectAsStateWithLifecycle(null)
                val state = brisavioViewModel.screenState().collectAsStateWithLifecycle()
                val enrollmentViewModelState = enrollmentViewModel.uiState().collectAsStateWithLifecycle()
                val cardState = brisavioViewModel.offerState().collectAsStateWithLifecycle()

                LantaVikScreen(
                    modifier = Modifier.fillMaxWidth(),
                    currentUser = currentUser.value,
                    lantaVikState = state.value,
                    onBecomeMemberClick = {
                        findNavController().navigateSafely(2131296325)
                    },
                    onActivateOfferClick = { offerId ->
                        brisavioViewModel.activateOffer(offerId)
                    },
                    onDeactivateOfferClick = { offerId ->
                        brisavioViewModel.deactivateOffer(offerId)
                    },
                    onLantaVikBannerClick = {
                        val item = it.let { uuid ->
                            brisavioViewModel.findComponent(uuid)
                        }
                        if (item is OfferComponent) {
                            brisavioViewModel.onOfferBannerClicked()
                            // A missing offer code is passed on as an empty string, not null.
                            findNavController().navigate(
                                NavigationActions.actionToAllOffers(
                                    item.offerCode() ?: ""
                                )
                            )
                        } else if (item is CarouselComponent) {
                            // A component without a uid navigates with an empty string.
                            findNavController().navigate(
                                LantaVikActions.toDrateVex(
                                    item.uid ?: ""
                                )
                            )
                        }
                    },
                    onBabyDivisionMessageClickUrl = { url ->
                        if (url.startsWith("cmsitem://")) {
                            findNavController().navigate(
                                LantaVikActions.toArticle(
                                    articleBody = url
                                )
                            )
                        } else {
                            appCore.openUrl(
                                requireActivity(),
                                url
                            )
                        }
                    },
                    onDajColtHelpButtonClick = {
                        findNavController().navigate(
                            LantaVikActions.toLantaVikHome()
                        )
                    },
                    onDonateClick = { findNavController().navigate(LantaVikActions.toDonate()) },
                    onBabyCardClick = {
                        findNavController().navigate(LantaVikActions.toLantaVikOverview())
                    },
                    onAddInStoreCard = {
                        showCardScanDialog.value = true
                    },
                    onRemoveCardClick = { uid -> brisavioViewModel.removeCard(uid) },
                    onCookiePreferencesClickUrl = { url ->
                        appCore.handleUrl(activity, url) { page ->
                            when (page) {
                                // Only these two promo types lead to a screen; any other page
                                // reported by handleUrl is ignored.
                                PromoType.BABYVORDEEL -> findNavController().navigate(
                                    LantaVikActions.toDonate()
                                )
                                PromoType.EXTRA_KORTING -> findNavController().navigate(
                                    LantaVikActions.toLantaVikHome()
                                )
                                else -> Unit
                            }
                        }
                    },
                    onLoginClick = {
                        findNavController().navigateSafely(2131297186)
                    },
                    onTrackLinkClicked = { main, location, position, creativeSlotPrefix, pageName, trackingType ->
                        brisavioViewModel.trackLinkClick(main, location, position, creativeSlotPrefix, pageName, trackingType)
                    },
                    offerState = cardState.value
                )

                // Both dismiss paths clear the flag and reset the enrollment state, so the next
                // opening starts without the previous scan result or errors.
                if (showCardScanDialog.value) {
                    CardScanDialog(
                        state = enrollmentViewModelState.value,
                        onDismiss = {
                            showCardScanDialog.value = false
                            enrollmentViewModel.resetState()
                        },
                        onAttachCard = enrollmentViewModel::attachPhysicalCard,
                        onUpdateEnrollment = enrollmentViewModel::updateEnrollment,
                        onCardScanned = enrollmentViewModel::attachPhysicalCard,
                        close = {
                            showCardScanDialog.value = false
                            enrollmentViewModel.resetState()
                        },
                        onClearErrors = enrollmentViewModel::clearErrors
                    )
                }
            }
        }.also {
            // setContent only registers the content; composition runs once the view is attached,
            // so this span covers building the view and not the first composition.
            trace.stop()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
