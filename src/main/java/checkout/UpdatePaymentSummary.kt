/*
 * Hands the drop-in session result to the payment view model, together with the checkout's pickup
 * store data and delivery promises. While the result is null, nothing happens.
 */
package checkout

import androidx.compose.runtime.State
import com.adyen.checkout.dropin.SessionDropInResult
import app.ui.payment.PaymentViewModel

internal class UpdatePaymentSummary(
    private val paymentViewModel: PaymentViewModel,
    private val sessionResult: State<SessionDropInResult?>,
    private val checkoutState: State<CheckoutUiState>,
) {
    suspend operator fun invoke() {
        // Every value is read from its State at call time, so the latest result and checkout data
        // are used.
        sessionResult.value?.let { session ->
            paymentViewModel.applyStoreMasterData(
                result = session,
                storeMasterData = checkoutState.value.pickupStoreData,
                deliveryPromises = checkoutState.value.deliveryPromises,
            )
        }
    }
}
