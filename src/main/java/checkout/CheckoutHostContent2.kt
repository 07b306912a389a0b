/*
 * Renders the missing-promotion page inside checkout navigation. It resolves the missing-offers
 * and wishlist view models, turns their flows into lifecycle-aware state, and wires the page's
 * callbacks back to those view models and to two navigation controllers. One launched effect
 * re-runs per cart change and another per change of the profile-completed flag. A disposable
 * effect ties a listener to the page's time in composition. Back navigation pops navHostController
 * when the page was reached from checkout; otherwise navController opens CHECKOUT.
 */
package checkout

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import org.koin.androidx.compose.koinViewModel
import app.wishlist.ui.WishListUiState
import app.wishlist.ui.WishlistViewModel

internal class CheckoutHostContent2(
    private val checkoutViewModel: CheckoutViewModel,
    private val navController: NavController,
    private val onPaymentSelected: (String) -> Unit,
    private val navHostController: NavHostController,
    private val checkoutUiState: State<CheckoutUiState>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Koin resolves these from the composition's current ViewModelStoreOwner, so they outlive
        // recompositions and live as long as that owner.
        val missingOffersViewModel = koinViewModel<MissingOffersViewModel>()
        val wishListViewModel = koinViewModel<WishlistViewModel>()
        // The State object is kept, not only its delegated value, so the effect helpers can read
        // the latest value while they run instead of a snapshot.
        val missingOffersState = missingOffersViewModel.uiState.collectAsStateWithLifecycle()
        val missingOffersUiState by missingOffersState
        // The empty WishListUiState() is shown until the wishlist flow emits.
        val wishListUiState by wishListViewModel.uiState.collectAsStateWithLifecycle(WishListUiState())
        val payWithPointsEnabled = checkoutViewModel.isSessionActive
        // Reading checkoutUiState.value here subscribes this composable to checkout state, so a
        // new cart recomposes it and re-keys the effect below.
        val cart = checkoutUiState.value.cart

        // Restarts only when the checkout's cart changes (the page's own collection would else
        // restart it). The flag passed in is the value captured at launch.
        LaunchedEffect(cart) {
            RestoreStateReference(missingOffersViewModel, payWithPointsEnabled, missingOffersState)
        }

        // A flip of isProfileCompleted cancels the running coroutine and starts a fresh one.
        LaunchedEffect(missingOffersUiState.isProfileCompleted) {
            CheckoutNavigationEffect(missingOffersViewModel, navController, missingOffersState)
        }

        // The Unit key runs this once on entry; the listener it returns is disposed when the page
        // leaves composition.
        DisposableEffect(Unit) { CheckoutDisposableListener(missingOffersViewModel) }

        // onGoToPayment reads checkoutUiState at click time, so the route carries the code of
        // whichever type is selected then.
        MissingPromotionComposable(
            modifier = Modifier.fillMaxWidth(),
            uiState = missingOffersUiState,
            wishListUiState = wishListUiState,
            isPreview = payWithPointsEnabled,
            onQuantitySelected = { order, quantity, index -> missingOffersViewModel.updateEntry(index, order, quantity) },
            onDeleteOnlineEntry = { order, index -> missingOffersViewModel.deleteEntry(order, index) },
            onRestoreEntry = RestoreReference(missingOffersViewModel),
            onAddToWishlist = { order -> wishListViewModel.addToWishList(order) },
            onMissingPromotionClick = onPaymentSelected,
            onBack = {
                // Go back if already coming from checkout, otherwise open checkout as the new top of its stack
                if (missingOffersUiState.isFromCheckout) {
                    navHostController.popBackStack()
                } else {
                    // The inclusive popUpTo removes any existing CHECKOUT entry before pushing, so
                    // only one stays on the stack.
                    navController.navigate(
                        "CHECKOUT",
                        NavOptions.Builder().setPopUpTo("CHECKOUT", true).build(),
                    )
                }
            },
            onGoToPayment = { navHostController.navigate("PAYMENT/" + checkoutUiState.value.selectedType.code) },
            onErrorConsumed = missingOffersViewModel::clearError,
        )
    }
}
