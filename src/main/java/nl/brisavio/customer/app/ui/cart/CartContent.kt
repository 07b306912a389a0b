package nl.brisavio.customer.app.ui.cart

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import app.cart.CartHostContent
import app.cart.CartHostNavContent
import app.cart.CartViewModel
import app.ui.mainnav.BecomeMemberViewModel
import app.wishlist.ui.WishListUiState
import app.wishlist.ui.WishlistViewModel
import checkout.CheckoutViewModel
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.utils.NetworkConnectivityMonitor
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import topbar.CartTopBarTitle

/**
 * The cart tab's content: the cart destination of app.cart.CartHostScreen (app.cart.CartHostContent,
 * the cart screen with its checkout gate) in a NavHost of its own, the cart read through its
 * [CartViewModel] while the fragment's view is started; [addToCartUrl] (a cart deep link) is handed
 * to it once. The CHECKOUT destination is app.cart.CartHostNavContent (checkout.CheckoutHostScreen):
 * delivery, payment and the order's confirmation.
 *
 * [cartViewModel] (the main tab's), [checkoutViewModel] and [sessionStore] are kept for that
 * checkout destination.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
@Composable
fun CartContent(
    fragment: Fragment,
    composeView: ComposeView,
    addToCartUrl: String,
    topBarTitle: MutableState<CartTopBarTitle?>,
    tagViewModel: WishlistViewModel,
    cartViewModel: BecomeMemberViewModel,
    checkoutViewModel: CheckoutViewModel,
    sessionStore: UrlManager,
    onShowBottomNav: () -> Unit,
) {
    val navController = rememberNavController()
    val context = LocalContext.current
    val activity = fragment.activity as? MainTabActivity
    val connectionMonitor: NetworkConnectivityMonitor = koinInject()
    val connectionUiState = connectionMonitor.connectivityState.collectAsStateWithLifecycle()
    val wishListUiState by tagViewModel.uiState.collectAsStateWithLifecycle(initialValue = WishListUiState())

    LaunchedEffect(Unit) {
        onShowBottomNav()
    }

    NavHost(navController = navController, startDestination = "CART") {
        composable("CART") {
            // The destination's view model, the one CartHostContent reads.
            val viewModel: CartViewModel = koinViewModel()
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            // The cart is collected while the fragment's view is started, and dropped when it stops.
            DisposableEffect(fragment.viewLifecycleOwner) {
                val lifecycle = fragment.viewLifecycleOwner.lifecycle
                val observer = LifecycleEventObserver { _, event ->
                    when (event) {
                        Lifecycle.Event.ON_START -> viewModel.startCollect()
                        Lifecycle.Event.ON_STOP -> viewModel.stopCollect()
                        else -> Unit
                    }
                }
                lifecycle.addObserver(observer)
                onDispose { lifecycle.removeObserver(observer) }
            }
            LaunchedEffect(uiState.cartState?.cart?.totalItems) {
                topBarTitle.value = CartTopBarTitle(uiState.cartState?.cart?.totalItems)
            }
            CartHostContent(
                addToCartUrl,
                context,
                navController,
                wishListUiState,
                { _, _ -> },
                { fragment.findNavController().navigate(R.id.mainOrderConfirmation) },
                {},
                { activity?.openLogin() },
                { activity?.openSearch() },
                {},
                connectionUiState,
                {},
                onShowBottomNav,
            ).render(this, it)
        }
        composable("CHECKOUT") {
            // The checkout host: its pages end back at the cart; the confirmation closes to the cart.
            CartHostNavContent(
                navController,
                fragment.findNavController(),
                { navController.popBackStack("CART", false) },
                { activity?.openSearchResults(it) },
                { sessionStore.openCustomerService(activity) },
                { sessionStore.openCustomerService(activity) },
                { activity?.openAccountTab() },
                {},
                {},
                {},
            ).render(this, it)
        }
    }
}
