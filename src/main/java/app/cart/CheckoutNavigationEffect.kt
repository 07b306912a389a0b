/*
 * Navigates to CHECKOUT only while loading with at least one cart entry; a null cart state, cart
 * or entry list skips navigation.
 */
package app.cart

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

private class CheckoutNavigationEffect(
    private val navController: NavHostController,
    private val cartState: State<CartUiState>,
) {
    suspend fun execute() {
        if (cartState.value.isLoading && cartState.value.cartState?.cart?.entries?.isEmpty() == false) {
            navController.navigate("CHECKOUT")
        }
    }
}
