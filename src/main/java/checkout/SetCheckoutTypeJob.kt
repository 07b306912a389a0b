/*
 * Starts checkout with the back-stack entry's checkoutType argument, which is null when the
 * arguments or that key are absent.
 */
package checkout

import androidx.navigation.NavBackStackEntry
import app.ui.payment.PaymentViewModel

internal class SetCheckoutTypeJob(
    private val paymentViewModel: PaymentViewModel,
    private val entry: NavBackStackEntry,
) {
    suspend operator fun invoke() {
        paymentViewModel.startCheckout(entry.arguments?.getString("checkoutType"))
    }
}
