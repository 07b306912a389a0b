package app.cart

import androidx.compose.runtime.State

private class CartSheetDismissEffect(
    private val viewModel: CartViewModel,
    private val cartState: State<CartUiState>,
) {
    suspend fun execute() {
        // Both checks use one snapshot, so a state change between them can't split the decision.
        val uiState = cartState.value
        // Load the cart when none is present and no sign-in is pending.
        if (uiState.cartState == null && !uiState.isSigninIn) {
            viewModel.startCollect(false)
        }
    }
}
