/*
 * Wraps a ConfirmationAction callback as a click handler that reports BENEFITS.
 */
package app.order.confirmation

internal class BenefitsClickAction(
    private val action: (ConfirmationAction) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        action(ConfirmationAction.BENEFITS)
    }
}
