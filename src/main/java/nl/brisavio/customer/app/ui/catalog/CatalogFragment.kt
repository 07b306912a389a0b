/*
 * Hosts the catalog's Compose screen inside a fragment and turns each of its callbacks into a
 * navigation step. The screen's state comes from two flows on an activity-scoped view model, so
 * other fragments in the same activity share it. Category taps go to the product list when the
 * category has a code and otherwise open its URL. Actions handled by the host activity only run
 * when it is a MainTabActivity, and are skipped otherwise.
 */
package nl.brisavio.customer.app.ui.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import base.BaseFragment
import app.ui.catalog.CatalogHostScreen
import app.ui.catalog.CatalogViewModel
import app.ext.applyFadeAnimations
import app.ext.navigateTo
import app.ui.mainnav.BecomeMemberViewModel
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.app.ui.plp.ProductListFragment
import nl.brisavio.customer.model.PLPType
import app.ui.plp.ProductListParams
import com.gartetra.asw.consumer2.network.model.navigation.NavigationCategoryHierarchy
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class CatalogFragment : BaseFragment() {

    /**
     * Both view models are scoped to the activity, so their state survives this fragment being
     * recreated and is shared with sibling fragments.
     */
    private val catalogViewModel: CatalogViewModel by activityViewModel()
    private val stateViewModel: BecomeMemberViewModel by activityViewModel()
    /**
     * Resolved lazily from Koin on first use.
     */
    private val coreService by inject<UrlManager>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Declared before assignment so the callback lambdas can refer to the view they belong to;
        // they only run after the view exists.
        lateinit var composeView: ComposeView
        composeView =
            ComposeView(requireContext()).apply {
                // Keeps the composition alive until the fragment's view lifecycle is destroyed,
                // not just until the view is detached, which matches back-stack behaviour.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    // Collection pauses while the lifecycle is below STARTED, so hidden screens do
                    // not consume updates.
                    val uiState by catalogViewModel.uiState.collectAsStateWithLifecycle()
                    val categories by catalogViewModel.categories.collectAsStateWithLifecycle()
                    CatalogHostScreen(
                        state = uiState,
                        catalogState = categories,
                        routesProvider = catalogViewModel::buildCategoryKey,
                        onOpenSearch = { openMainMenu() },
                        onOpenCategory = { onCategoryClick(composeView, it) },
                        onOpenPromotion = { onUrlClick(it) },
                        onOpenOpenPurchasedProducts = { openProductList() },
                        onOpenWishlist = { composeView.findNavController().navigateTo(R.id.wishList) },
                        onSearchByScan = { stateViewModel.openScanner() },
                        onMedGuideClick = { showDialog(composeView) },
                    )
                }
            }

        return composeView
    }

    /**
     * If the host is not a MainTabActivity, the cast yields null and the tap does nothing.
     */
    private fun openProductList() {
        (activity as? MainTabActivity)?.openProductList(
            ProductListParams(PLPType.PURCHASED_PRODUCTS),
        )
    }

    private fun showDialog(view: ComposeView) {
        view.findNavController().navigateTo(
            R.id.action_global_MFAHealthProSettingsFragment,
        )
    }

    private fun navigateHome() {
        (activity as? MainTabActivity)?.openHome()
    }

    private fun openMainMenu() {
        (activity as? MainTabActivity)?.openSearch()
    }

    private fun onCategoryClick(
        view: ComposeView,
        category: NavigationCategoryHierarchy,
    ) {
        // A non-null code, for example any category code, routes to the product list filtered by
        // that category.
        if (category.categoryCode != null) {
            val args =
                ProductListFragment.createArguments(
                    ProductListParams(
                        plpType = PLPType.CATEGORY,
                        category = category,
                    ),
                )
            // Launching single-top avoids stacking a second product list when one is already on
            // top.
            val options =
                NavOptions
                    .Builder()
                    .setLaunchSingleTop(true)
                    .applyFadeAnimations()
                    .build()

            view.findNavController().navigate(
                R.id.action_global_ProductListFragment,
                args,
                options,
            )
        } else {
            // Categories without a code are plain links
            coreService.openUrl(activity, category.url)
        }
    }

    /**
     * Promotion URLs go through the same URL handler as code-less categories.
     */
    private fun onUrlClick(url: String) {
        coreService.openUrl(activity, url)
    }
}
