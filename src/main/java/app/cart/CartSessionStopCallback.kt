/*
 * Resets the view model's cart UI state when the DisposableEffect that returns this object is
 * disposed.
 */
package app.cart

import androidx.compose.runtime.DisposableEffectResult

public class CartSessionStopCallback(private val cartViewModel: CartViewModel) : DisposableEffectResult {
    override fun dispose() {
        cartViewModel.resetCartUiState()
    }
}
