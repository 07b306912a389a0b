/*
 * When the profile is completed, resets the view model and opens CHECKOUT, replacing any CHECKOUT
 * entry and everything above it.
 */
package checkout

import androidx.compose.runtime.State
import androidx.navigation.NavController
import androidx.navigation.NavOptions

suspend fun CheckoutNavigationEffect(viewModel: MissingOffersViewModel, navController: NavController, state: State<MissingOffersUiState>) {
    // Null counts as not completed.
    if(state.value.isProfileCompleted == true) {
        viewModel.resetState()
        navController.navigate(
            route = "CHECKOUT",
            navOptions = NavOptions.Builder()
                .setPopUpTo("CHECKOUT", inclusive = true)
                .build()
        )
    }
}
