/*
 * On invoke, first sets dialogVisible to true through setDialogVisible, then writes its fixed
 * index into selectedIndex through writeSelectedIndex.
 */
package app.order.confirmation

import i1.q0

internal class ResetFlagsAction(
    private val index: Int,
    private val dialogVisible: q0<Boolean>,
    private val selectedIndex: q0<Int>,
) : Function0<Unit> {
    override fun invoke() {
        setDialogVisible(dialogVisible, true)
        writeSelectedIndex(selectedIndex, index)
    }
}
