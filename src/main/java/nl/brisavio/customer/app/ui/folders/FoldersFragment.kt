/*
 * Builds this fragment's UI as a Compose view with its own navigation graph of four routes: a
 * folders list, a banner grid, a promotions taxonomy and a store finder. The fragment's navigation
 * arguments choose the start route and seed the taxonomy tab. One FoldersViewModel serves both the
 * folders and banner grid routes, so a component selected in one is shown by the other. Links
 * under the configured promo taxonomy path switch to the taxonomy route; other links go to
 * UrlManager. The taxonomy route loads its tabs when connectivity reports connected, and can raise
 * a store finder sheet that leads on to the store finder route.
 */
package nl.brisavio.customer.app.ui.folders

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.gartetra.aswgandalf.model.GandalfExtendedBannerCarouselComponent
import app.ui.common.ModalBottomSheet
import components.AppNavHost
import compose.setAppContent
import app.di.AppConfigKey
import app.ui.folders.FolderBannerGrid
import app.ui.folders.FoldersFragmentArgs
import app.ui.gandalf.LoadingState
import app.ui.folders.FoldersScreen
import app.ui.folders.FoldersViewModel
import folders.StoreFinderBottomSheet
import app.ui.mainnav.BecomeMemberViewModel
import nl.brisavio.customer.app.core.CoreDefaults
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.koinViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.compose.koinInject
import app.stores.finder.StoreFinderHostScreen
import app.taxonomy.ProductListerTaxonomyViewModel
import app.taxonomy.TaxonomyCategoriesScreen

class FoldersFragment : Fragment() {
    /**
     * Scoped to the activity rather than this fragment, so other fragments of the same activity
     * share this instance; it is handed on to FoldersScreen.
     */
    private val viewModel: BecomeMemberViewModel by activityViewModel()

    private val linkHandler: UrlManager by inject()

    /**
     * openPtlp picks the start route below, and selectedTab gives the first tab the taxonomy route
     * asks for.
     */
    private val foldersArgsModel: FoldersFragmentArgs by navArgs()

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Read once per onCreateView, so a config change only takes effect the next time the view
        // is created; a missing value becomes an empty prefix.
        val promoTaxonomyPath = KVApp.get().getConfigString(
            CoreDefaults.current(),
            AppConfigKey.PromoTaxonomyPath,
        ) ?: ""
        val openPtlp = foldersArgsModel.openPtlp
        // A plain local captured by the lambdas, not Compose state: a folders link writes it
        // before navigating, and the taxonomy effect reads it later, with no recomposition in
        // between.
        var selectedTab = foldersArgsModel.selectedTab
        val context = requireContext()

        return ComposeView(context).setAppContent {
            // Obtained above the nav host, so the FOLDERS and BANNER_GRID_VIEW routes read the
            // same uiState and selectedComponent.
            val foldersViewModel = koinViewModel<FoldersViewModel>()
            // Keeps the loading flow collected while the screen is visible.
            foldersViewModel.loadingState.collectAsStateWithLifecycle(LoadingState())
            val connectivityMonitor = koinInject<NetworkConnectivityMonitor>()
            // Collected here so the taxonomy route can key its effect on it.
            val connectionState by connectivityMonitor.connectivityState.collectAsStateWithLifecycle()
            val foldersNavController = rememberNavController()
            // Held above the nav host, so the sheet flag outlives each visit to the taxonomy route
            // that reads and sets it.
            var showStoreFinderSheet by remember { mutableStateOf(false) }

            // With openPtlp the taxonomy route is the start, so no folders entry sits beneath it;
            // the taxonomy back action below handles that case apart.
            AppNavHost(
                foldersNavController,
                if (openPtlp) "TAXONOMY" else "FOLDERS",
                Modifier.fillMaxSize(),
            ) {
                composable("FOLDERS") {
                    val uiState by foldersViewModel.uiState.collectAsStateWithLifecycle()
                    // Opens the banner grid once a component has been selected.
                    LaunchedEffect(uiState.selectedComponent) {
                        if (uiState.selectedComponent != null) {
                            foldersNavController.navigate("BANNER_GRID_VIEW")
                        }
                    }
                    FoldersScreen(
                        Modifier.fillMaxSize(),
                        activity as? MainTabActivity,
                        findNavController(),
                        foldersViewModel,
                        viewModel,
                        { url ->
                            if (url.startsWith(promoTaxonomyPath)) {
                                // Each link tapped sets the tab it names. A URL ending in "/x" yields
                                // "x"; a URL with no path segments yields "".
                                selectedTab = Uri.parse(url).lastPathSegment ?: ""
                                foldersNavController.navigate("TAXONOMY")
                            } else {
                                linkHandler.openUrl(activity, url)
                            }
                        },
                        { component -> foldersViewModel.selectComponent(component) },
                    )
                }

                composable("BANNER_GRID_VIEW") {
                    val uiState by foldersViewModel.uiState.collectAsStateWithLifecycle()
                    FolderBannerGrid(
                        Modifier,
                        uiState.selectedComponent as? GandalfExtendedBannerCarouselComponent,
                    ) {
                        // Cleared before popping: if the selection stayed set, the folders effect
                        // would run again on return, find it non-null and reopen the grid.
                        foldersViewModel.clearSelectedComponent()
                        foldersNavController.popBackStack()
                    }
                }

                composable("TAXONOMY") {
                    // Requested inside the destination, so it belongs to this route's back stack
                    // entry and is not shared with the folders routes.
                    val taxonomyViewModel = koinViewModel<ProductListerTaxonomyViewModel>()
                    val taxonomyState by taxonomyViewModel.uiState.collectAsStateWithLifecycle()
                    // Loads the tabs once a connection is available and none are loaded yet.
                    LaunchedEffect(connectionState) {
                        // The effect reruns on every connectivity change; going from offline to
                        // CONNECTED with no tabs yet triggers a load, while a reconnect after tabs
                        // arrived does nothing.
                        if (connectionState.connectionState == "CONNECTED") {
                            val tabs = taxonomyState.tabs
                            if (tabs.isNullOrEmpty()) {
                                // Uses selectedTab as it stands when the effect runs, for example
                                // the last segment of the promo link just tapped.
                                taxonomyViewModel.loadPromotionsTabs(selectedTab)
                            }
                        }
                    }
                    TaxonomyCategoriesScreen(
                        Modifier,
                        taxonomyState,
                        {
                            if (openPtlp) {
                                // Recreates the current destination without its arguments.
                                val fragmentNavController = findNavController()
                                val destination = fragmentNavController.currentDestination
                                if (destination != null) {
                                    val destinationId = destination.id
                                    // Popping inclusively before navigating keeps the fragment
                                    // back stack from holding two copies of this destination.
                                    fragmentNavController.popBackStack(destinationId, true)
                                    fragmentNavController.navigate(destinationId, bundleOf())
                                }
                            } else {
                                // Here taxonomy was pushed over FOLDERS, so popping returns to the
                                // folders list.
                                foldersNavController.popBackStack()
                            }
                        },
                        { tab, index -> taxonomyViewModel.loadCategoriesForTab(tab, index) },
                        { isStoreFinderLink, url ->
                            if (isStoreFinderLink) {
                                showStoreFinderSheet = true
                            } else {
                                linkHandler.openUrl(activity, url)
                            }
                        },
                        { taxonomyViewModel.updateScrollIndex(it) },
                        { taxonomyViewModel.markUpdated() },
                        { id, name, index, creativeSlotPrefix, creativeName, trackingType ->
                            taxonomyViewModel.trackPromotion(
                                id,
                                name,
                                index,
                                creativeSlotPrefix,
                                creativeName,
                                trackingType,
                            )
                        },
                        { taxonomyViewModel.clearTrackedSlots() },
                    )
                    // Drawn only within the taxonomy route, so leaving that route removes the
                    // sheet even while the flag is still true.
                    if (showStoreFinderSheet) {
                        ModalBottomSheet(
                            containerColor = Color.White,
                            onDismissRequest = { showStoreFinderSheet = false },
                        ) { modifier, hideSheet ->
                            StoreFinderBottomSheet(
                                modifier.fillMaxWidth(),
                                {
                                    // hideSheet may be null; the flag is cleared either way, so
                                    // the sheet always leaves the composition.
                                    hideSheet?.invoke()
                                    showStoreFinderSheet = false
                                },
                                {
                                    hideSheet?.invoke()
                                    showStoreFinderSheet = false
                                    // The flag is cleared before navigating, so coming back to the
                                    // taxonomy route does not show the sheet again.
                                    foldersNavController.navigate("STORE_FINDER")
                                },
                            )
                        }
                    }
                }

                composable("STORE_FINDER") {
                    // Its back action pops this route, returning to the taxonomy route that opened
                    // it.
                    StoreFinderHostScreen(
                        Modifier.fillMaxSize(),
                        null,
                        true,
                        { foldersNavController.popBackStack() },
                        {},
                    )
                }
            }
        }
    }
}
