/*
 * Turns a ConfirmationAction callback into a click handler that always sends MEMBER_NEWSLETTER.
 */
package app.order.confirmation

internal class MemberNewsletterClickAction(
    private val action: (ConfirmationAction) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        action(ConfirmationAction.MEMBER_NEWSLETTER)
    }
}
