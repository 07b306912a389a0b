/*
 * Shows the checkout host for this destination on a full-width white background. It passes the
 * navigators and callbacks through unchanged and reports the checkout start once after first
 * composition.
 */
package app.cart

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import checkout.CheckoutHostScreen
import androidx.navigation.NavController

internal class CartHostNavContent(
    private val navController: NavHostController,
    private val checkoutNavigator: NavController,
    private val onDismiss: () -> Unit,
    private val onSearch: (String) -> Unit,
    private val onOrderPlaced: () -> Unit,
    private val onRestore: () -> Unit,
    private val onUserConfirm: () -> Unit,
    private val onLoginRequired: () -> Unit,
    private val onShare: (String) -> Unit,
    private val onCheckoutStart: () -> Unit,
) {
    @Composable()
    fun render(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val contentModifier = Modifier.background(Color.White).fillMaxWidth()

        // Arguments are positional, so their order must match CheckoutHostScreen's parameters. The
        // host controller's popBackStack fills two of them, so both back actions leave this
        // destination the same way.
        CheckoutHostScreen(
            contentModifier,
            checkoutNavigator,
            navController,
            navController::popBackStack,
            onDismiss,
            onSearch,
            onOrderPlaced,
            onRestore,
            onUserConfirm,
            onLoginRequired,
            onShare,
            navController::popBackStack,
        )
        LaunchedEffect(Unit) {
            // Keyed on Unit, so onCheckoutStart fires once each time the destination enters
            // composition, not on recomposition; the qualified reference names the constructor
            // property.
            this@CartHostNavContent.onCheckoutStart.invoke()
        }
    }
}
