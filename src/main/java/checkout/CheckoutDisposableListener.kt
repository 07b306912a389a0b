/*
 * Returns a dispose result that, when disposed, resets the view model state and then stops
 * collecting.
 */
package checkout

import androidx.compose.runtime.DisposableEffectResult

fun CheckoutDisposableListener(viewModel: MissingOffersViewModel): DisposableEffectResult {
    return object : DisposableEffectResult {
        override fun dispose() {
            viewModel.resetState()
            viewModel.stopCollect()
        }
    }
}
