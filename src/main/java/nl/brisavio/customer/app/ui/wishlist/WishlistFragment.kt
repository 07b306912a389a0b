/*
 * Hosts the wishlist as a Compose screen inside a fragment, driven by WishlistViewModel. The
 * content collects the view model's UI state, its toast flag and the app's connectivity state, and
 * asks the view model to refresh the cart once on first composition when the device is online.
 * Each user action from WishlistScreen goes to a view model method, to MainTabActivity for tab and
 * product navigation, to the navigation controller for going back, or to the URL manager for
 * links.
 */
package nl.brisavio.customer.app.ui.wishlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import compose.setAppContent
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.compose.koinInject
import app.wishlist.ui.WishListUiState
import app.wishlist.ui.WishlistScreen
import app.wishlist.ui.WishlistViewModel

class WishlistFragment : BaseFragment() {

    private val viewModel: WishlistViewModel by viewModel()
    /**
     * Used only to open URLs the screen asks for, passed the hosting activity, which can be null.
     */
    private val cartService: UrlManager by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).setAppContent {
            // Shows an empty WishListUiState until the flow emits its first value.
            val uiState by viewModel.uiState
                .collectAsStateWithLifecycle(initialValue = WishListUiState())
            val toastState by viewModel.isToastVisible.collectAsStateWithLifecycle()

            val networkMonitor: NetworkConnectivityMonitor = koinInject()
            val connectivityState by networkMonitor.connectivityState.collectAsStateWithLifecycle()
            // Only the exact value DISCONNECTED counts as offline; any other state lets the first
            // refresh run.
            val isDisconnected = connectivityState.connectionState == "DISCONNECTED"

            // Refresh the cart once the screen is shown, unless there is no connection
            LaunchedEffect(true) {
                // The key never changes, so this runs once when the content first composes, using
                // the connectivity at that moment; a later reconnect does not run it again.
                if (!isDisconnected) {
                    viewModel.refreshCart()
                }
            }

            // The safe casts mean that under any activity other than MainTabActivity, opening a
            // product or the shop does nothing. onRefresh calls refreshCart without the
            // connectivity check.
            WishlistScreen(
                uiState = uiState,
                toastState = toastState,
                onOpenProduct = { product ->
                    (activity as? MainTabActivity)?.openProduct(product)
                },
                onRemoveFromWishlist = viewModel::removeWishlistEntry,
                onUpdateCartQuantity = viewModel::updateCartQuantity,
                onAddWishlistToCart = viewModel::addWishlistToCart,
                onClearWishlist = viewModel::clearWishlist,
                onOpenShop = {
                    (activity as? MainTabActivity)?.openDefaultTab()
                },
                onBack = {
                    findNavController().navigateUp()
                },
                onOpenCart = {
                    viewModel.openCart(it)
                },
                onDismissToast = viewModel::dismissToast,
                onOpenUrl = { url ->
                    cartService.openUrl(activity, url)
                },
                onRefresh = viewModel::refreshCart
            )
        }
    }
}
