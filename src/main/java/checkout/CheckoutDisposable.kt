/*
 * Clears the payment view model's checkout data when the disposable effect that returned it leaves
 * composition.
 */
package checkout

import androidx.compose.runtime.DisposableEffectResult
import app.ui.payment.PaymentViewModel

private class CheckoutDisposable(
    private val paymentViewModel: PaymentViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        paymentViewModel.clearCheckoutData()
    }
}
