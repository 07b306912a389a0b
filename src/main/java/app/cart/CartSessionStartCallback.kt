/*
 * Stops the cart view model's collection when the DisposableEffect that returns this object is
 * disposed.
 */
package app.cart

import androidx.compose.runtime.DisposableEffectResult

public class CartSessionStartCallback(private val cartViewModel: CartViewModel) : DisposableEffectResult {
    override fun dispose() {
        cartViewModel.stopCollect()
    }
}
