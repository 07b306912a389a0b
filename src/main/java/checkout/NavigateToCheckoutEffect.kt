/*
 * Navigates to the checkout page when goBackToCheckout is set, popping any existing checkout entry
 * and everything above it so the new one replaces it.
 */
package checkout

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions

suspend fun NavigateToCheckoutEffect(
    navController: NavHostController,
    state: State<CheckoutUiState>
) {
    if ((state.value.goBackToCheckout)) {
        navController.navigate(
            route = PageType.CHECKOUT_PAGE.route,
            navOptions = NavOptions.Builder()
                .setPopUpTo(PageType.CHECKOUT_PAGE.route, inclusive = true)
                .build()
        )
    }
}
