/*
 * Scrolls to the top with animation when the state has a payment error title.
 */
package app.ui.payment

import androidx.compose.foundation.ScrollState

internal suspend fun scrollToPendingItem(state: PaymentUiState, scrollableState: ScrollState) {
    state.paymentErrorTitle?.let {
        scrollableState.animateScrollTo(0)
    }
}
