package app.cart

import androidx.compose.foundation.layout.J_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.cart.checkout.CheckoutSheetContent
import kotlinx.coroutines.Job

private class CheckoutButton(
    private val navController: NavHostController,
) {
    @Composable
    fun renderCheckoutButton(modifier: Modifier, onClick: (() -> Job)?) {
        CheckoutSheetContent(
            modifier = J_2.h(modifier, 0f, 1, null),
            onClick = { invokeCallback(onClick) },
            onCheckout = { openCheckout(navController) }
        )
    }

    /**
     * With a null callback, tapping does nothing; the returned Job is ignored.
     */
    private fun invokeCallback(callback: (() -> Job)?) {
        callback?.invoke()
    }

    /**
     * Checkout navigation doesn't depend on onClick, so it works even without a callback.
     */
    private fun openCheckout(navController: NavHostController) {
        navController.navigate("CHECKOUT")
    }
}
