/*
 * Renders the checkout sheet with two actions. A click runs an optional caller callback and
 * ignores the handle it returns. The checkout action navigates the given controller to the
 * CHECKOUT route.
 */
package app.cart

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.cart.checkout.CheckoutSheetContent
import kotlinx.coroutines.DisposableHandle

internal class CheckoutButton(
    private val navController: NavHostController,
) {
    @Composable
    fun renderCheckoutButton(modifier: Modifier, onClick: (() -> DisposableHandle)?) {
        CheckoutSheetContent(
            modifier = modifier.fillMaxWidth(),
            onClick = { invokeCallback(onClick) },
            onCheckout = { openCheckout(navController) }
        )
    }

    /**
     * With a null callback, tapping does nothing; the returned handle is ignored.
     */
    private fun invokeCallback(callback: (() -> DisposableHandle)?) {
        callback?.invoke()
    }

    private fun openCheckout(navController: NavHostController) {
        // This route string must match a destination in the navigation graph, or navigate throws.
        navController.navigate("CHECKOUT")
    }
}
