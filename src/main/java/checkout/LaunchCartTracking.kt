/*
 * Launches cart tracking in the given scope only when the payment state asks to start payment;
 * otherwise it does nothing.
 */
package checkout

import androidx.compose.runtime.State
import kotlinx.coroutines.launch
import app.ui.payment.AdyenManager
import app.ui.payment.PaymentUiState

internal class LaunchCartTracking(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val state: State<PaymentUiState>,
    private val adyenManager: AdyenManager,
) {
    suspend operator fun invoke() {
        if (state.value.startPayment) {
            // The launch lets invoke return without waiting for tracking and the session start.
            scope.launch {
                TrackCartJob(adyenManager, state)()
            }
        }
    }
}
