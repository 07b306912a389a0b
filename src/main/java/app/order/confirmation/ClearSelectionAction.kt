/*
 * On invoke, writes its fixed index into the selectedIndex holder through writeSelectedIndex, the
 * same as ResetSelectionAction.
 */
package app.order.confirmation

import i1.q0

internal class ClearSelectionAction(
    private val index: Int,
    private val selectedIndex: q0<Int>,
) : Function0<Unit> {
    override fun invoke() {
        writeSelectedIndex(selectedIndex, index)
    }
}
