/*
 * On invoke, reads orderGroup.link and passes it to onValue only when it is non-null. A null link
 * does nothing.
 */
package app.order.confirmation

import order.consignment.OrderGroup

internal class NullSafeStringCallback(
    private val orderGroup: OrderGroup,
    private val onValue: (String) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        orderGroup.link?.let(onValue)
    }
}
