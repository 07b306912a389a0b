/*
 * Forwards each invoke call to the wrapped no-argument action, unchanged.
 */
package app.order.confirmation

internal class InvokeActionRunnable(
    private val action: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
