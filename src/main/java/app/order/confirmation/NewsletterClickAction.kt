/*
 * Click handler that passes NEWSLETTER to the wrapped ConfirmationAction callback.
 */
package app.order.confirmation

internal class NewsletterClickAction(
    private val action: (ConfirmationAction) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        action(ConfirmationAction.NEWSLETTER)
    }
}
