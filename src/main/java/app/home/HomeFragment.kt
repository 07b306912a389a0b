/*
 * Hosts the home screen in a fragment: onCreateView returns a ComposeView whose content is
 * HomeScreen. HomeScreen is handed the injected URL manager, a fragment-scoped home view model and
 * an activity-scoped membership view model. It also gets callbacks that route its actions back
 * into those objects.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.fragment.findNavController
import app.di.AppConfigKey
import app.ui.mainnav.BecomeMemberViewModel
import base.BaseFragment
import compose.setAppContent
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The home tab: hosts [HomeScreen] in the main navigation graph. */
class HomeFragment : BaseFragment() {
    private val urlManager: UrlManager by inject()
    private val homeViewModel: HomeViewModel by viewModel()
    /**
     * Scoped to the activity, so every fragment of that activity that asks for it gets the same
     * instance.
     */
    private val mainViewModel: BecomeMemberViewModel by activityViewModel()

    // The view model is made before home composes: its start loads the page, which changes state its screens collect.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        homeViewModel.let { ComposeView(requireContext()) }.setAppContent {
            // This is null when the host isn't a MainTabActivity, and HomeScreen and the URL
            // callbacks then receive null.
            val activity = activity as? MainTabActivity
            // Order details join the configured base URL and the order code with a slash, e.g.
            // base B and code 123 give B/123. Without a configured value, nothing opens.
            HomeScreen(
                activity = activity,
                navController = findNavController(),
                urlManager = urlManager,
                homeViewModel = homeViewModel,
                mainViewModel = mainViewModel,
                onProductAddedToCart = { homeViewModel.refreshCart() },
                onPromotionUrlOpen = { urlManager.openUrl(activity, it) },
                onFetchHomePlacements = { homeViewModel.fetchHomePlacements() },
                onOpenOrderDetails = { orderCode ->
                    (KVApp.getConfigValue<String>(activity, AppConfigKey.OrderDetailUrl))?.let { urlManager.openUrl(activity, "$it/$orderCode") }
                },
            )
        }
}
