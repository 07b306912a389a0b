package checkout

import androidx.compose.runtime.State
import app.ui.payment.PaymentViewModel

private class UpdatePaymentSummary(
    private val paymentViewModel: PaymentViewModel,
    private val sessionResult: State<q6.o_2?>,
    private val checkoutState: State<CheckoutUiState>,
) {
    suspend operator fun invoke() {
        // No update until a session result exists. Pickup and delivery data are read once at this
        // moment, not observed.
        sessionResult.value?.let { session ->
            paymentViewModel.updatePaymentData(
                sessionSetupResult = session,
                pickupStoreData = checkoutState.value.pickupStoreData,
                deliveryPromises = checkoutState.value.deliveryPromises,
            )
        }
    }
}
