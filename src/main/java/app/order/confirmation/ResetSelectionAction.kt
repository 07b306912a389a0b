/*
 * Writes its fixed index into selectedIndex through writeSelectedIndex on each invoke, exactly as
 * ClearSelectionAction does.
 */
package app.order.confirmation

import i1.q0

internal class ResetSelectionAction(
    private val index: Int,
    private val selectedIndex: q0<Int>,
) : Function0<Unit> {
    override fun invoke() {
        writeSelectedIndex(selectedIndex, index)
    }
}
