/*
 * Sends a cart analytics event when the payment state holds a cart, then starts the Adyen session
 * either way. A missing cart skips only the tracking.
 */
package checkout

import analytics.AnalyticsTracker
import androidx.compose.runtime.State
import events.CartAnalyticsEvent
import app.ui.payment.AdyenManager
import app.ui.payment.PaymentUiState

internal class TrackCartJob(
    private val adyenManager: AdyenManager,
    private val state: State<PaymentUiState>,
) {
    suspend operator fun invoke() {
        state.value.cartUiModel?.cart?.let {
            AnalyticsTracker.track(
                event = CartAnalyticsEvent(
                    cart = it
                )
            )
        }

        // This sits outside the let, so a null cartUiModel or cart still starts the session.
        adyenManager.startSession()
    }
}
