/*
 * Navigates to DETAILS only when the state holds gift card info, and otherwise does nothing.
 */
package app.ui.payment

import androidx.navigation.NavHostController

internal suspend fun openDetailsEffect(
    state: PaymentUiState,
    navController: NavHostController,
) {
    state.giftCardInfo?.let {
        navController.navigate("DETAILS")
    }
}
