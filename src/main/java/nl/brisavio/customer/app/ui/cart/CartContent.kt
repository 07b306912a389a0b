package nl.brisavio.customer.app.ui.cart

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.fragment.findNavController
import app.cart.CartHostScreen
import app.product.feature.Destination
import app.ui.plp.ProductListParams
import app.ui.mainnav.BecomeMemberViewModel
import app.wishlist.ui.WishListUiState
import app.wishlist.ui.WishlistViewModel
import checkout.CheckoutViewModel
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.app.ui.main.MainTabActivity
import nl.brisavio.customer.model.PLPType
import topbar.CartTopBarTitle

/**
 * The cart tab's content: app.cart.CartHostScreen, whose CART destination (app.cart.CartHostContent,
 * the cart screen with its checkout gate) collects the cart while it shows and whose CHECKOUT
 * destination (checkout.CheckoutHostScreen) holds delivery, payment and the order's confirmation.
 * [addToCartUrl] (a cart deep link) is handed to the cart once; [topBarTitle] follows the cart's
 * number of articles; the gate's sign-in comes back to the cart (Destination.Checkout).
 *
 * [checkoutViewModel] is kept for that checkout destination.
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
    val activity = fragment.activity as? MainTabActivity
    val wishListUiState by tagViewModel.uiState.collectAsStateWithLifecycle(initialValue = WishListUiState())
    val cart by cartViewModel.appState.cart.collectAsStateWithLifecycle()

    LaunchedEffect(Unit) {
        onShowBottomNav()
    }
    LaunchedEffect(cart.cart?.totalItems) {
        topBarTitle.value = CartTopBarTitle(cart.cart?.totalItems)
    }

    CartHostScreen(
        appNavController = fragment.findNavController(),
        searchText = addToCartUrl,
        wishListUiState = wishListUiState,
        onAddToWishlist = { _, entry -> tagViewModel.addToWishList(entry) },
        onGoToOrderConfirmation = { fragment.findNavController().navigate(R.id.mainOrderConfirmation) },
        // the cart's list hands the entry's number: the list of the promotion it misses opens
        onMissingPromotionClick = { number ->
            cart.cart?.entries?.firstOrNull { it.entryNumber.toString() == number }?.missedOfferMessages?.firstOrNull()?.code
                ?.let { activity?.openProductList(ProductListParams(PLPType.PROMOTION, promoCode = it)) }
        },
        onOpenCustomerService = { sessionStore.openCustomerService(activity) },
        onOpenCustomerServiceForgottenEmail = { sessionStore.openCustomerService(activity) },
        onGoToLogin = { activity?.openRegistration(Destination.Checkout) },
        onHideBottomNav = {},
        onShowBottomNav = onShowBottomNav,
        onOrderConfirmationClose = {
            cartViewModel.trackConfirmation()
            activity?.openHome()
        },
        onOpenAccountTab = { activity?.openAccountTab() },
        onOpenSearch = { activity?.openSearch() },
        onSearchByScan = {},
        onMedGuideClick = {},
        onMagnify = {},
        onClearScan = {},
        showSearchByScan = {},
        onGoToWishList = {},
        onGoToPurchasedProducts = {},
        onPlpDismiss = {},
    )
}
