/*
 * Adapts a ConfirmationAction callback into a no-argument click handler that always reports
 * BECOME_MEMBER.
 */
package app.order.confirmation

internal class BecomeMemberClickAction(
    private val action: (ConfirmationAction) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        action(ConfirmationAction.BECOME_MEMBER)
    }
}
