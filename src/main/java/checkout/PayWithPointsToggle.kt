/*
 * Adapts a Boolean callback to the payment view model's pay-with-points switch, passing the value
 * straight through.
 */
package checkout

import app.ui.payment.PaymentViewModel

internal class PayWithPointsToggle(
    private val paymentViewModel: PaymentViewModel,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        paymentViewModel.switchPayWithPoints(value)
    }
}
