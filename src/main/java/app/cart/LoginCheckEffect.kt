/*
 * Sends the user to the CHECKOUT route through the navigateTo helper whenever the current state's
 * cartMerge flag is set; otherwise it does nothing.
 */
package app.cart

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import nl.brisavio.customer.utils.navigateTo

private class LoginCheckEffect(
    private val navController: NavHostController,
    private val cartState: State<CartUiState>,
) {
    suspend fun execute() {
        if (cartState.value.cartMerge) {
            navController.navigateTo("CHECKOUT")
        }
    }
}
