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
import wishlist.WishListViewModel

/**
 * Destination content for the navigation graph. The scope and entry arguments are not read.
 */
internal class CheckoutHostContent2(
    private val checkoutViewModel: CheckoutViewModel,
    private val navController: NavController,
    private val onPaymentSelected: (String) -> Unit,
    private val navHostController: NavHostController,
    private val checkoutUiState: State<CheckoutUiState>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val missingOffersViewModel = koinViewModel<MissingOffersViewModel>()
        val wishListViewModel = koinViewModel<WishListViewModel>()
        val missingOffersUiState by missingOffersViewModel.uiState.collectAsStateWithLifecycle()
        // An empty WishListUiState is shown until the first emission arrives.
        val wishListUiState by wishListViewModel.uiState.collectAsStateWithLifecycle(WishListUiState())
        // Read again on every recomposition rather than collected as state.
        val payWithPointsEnabled = checkoutViewModel.isSessionActive
        val cart = missingOffersUiState.cart

        // Restarts only when the cart changes. The flag and ui state passed in are the values
        // captured at launch, so later changes to other fields do not rerun it.
        LaunchedEffect(cart) {
            missingOffersViewModel.handleCheckoutFlow(
                payWithPointsEnabled = payWithPointsEnabled,
                uiState = missingOffersUiState,
            )
        }

        // Runs on entry and again each time the profile-completed flag flips. It does not run for
        // other state changes.
        LaunchedEffect(missingOffersUiState.isProfileCompleted) {
            navController.handleCheckoutNavigation(
                viewModel = missingOffersViewModel,
                uiState = missingOffersUiState,
            )
        }

        // The Unit key means this is set up once. clearState runs only when this content leaves
        // composition.
        DisposableEffect(Unit) {
            onDispose { missingOffersViewModel.clearState() }
        }

        MissingPromotionsHost(
            modifier = Modifier.fillMaxWidth(),
            uiState = missingOffersUiState,
            wishListInfo = wishListUiState,
            isEnabledPayWithPoints = payWithPointsEnabled,
            onEntryMoved = { order, from, to -> missingOffersViewModel.updateEntry(from, order, to) },
            onEntryClicked = { order, index -> missingOffersViewModel.deleteEntry(order, index) },
            onRefresh = missingOffersViewModel::refresh,
            onEntryDeleted = { order -> wishListViewModel.addToWishList(order) },
            onPaymentSelected = onPaymentSelected,
            onCheckoutClicked = {
                // Go back if already coming from checkout, otherwise open checkout as the new top of its stack
                if (missingOffersUiState.isFromCheckout) {
                    navHostController.popBackStack()
                } else {
                    // Inclusive popUpTo removes any existing CHECKOUT entry and everything above
                    // it, so the stack never holds two.
                    navController.navigate(
                        "CHECKOUT",
                        NavOptions.Builder().setPopUpTo("CHECKOUT", true).build(),
                    )
                }
            },
            onPaymentClicked = { navHostController.navigate("PAYMENT/" + checkoutUiState.value.selectedType.id) },
            onDismissError = missingOffersViewModel::dismissError,
        )
    }
}
