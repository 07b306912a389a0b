/*
 * On invoke, the incoming entry is ignored. selectedCode is cleared, then the callback gets the
 * captured entry, the incoming index and the captured index, in that order.
 */
package app.cart

import androidx.compose.runtime.MutableState
import app.uimodel.OrderEntryUiModel

private class IndexedEntryActionThree(
    private val selectedCode: MutableState<String?>,
    private val entry: OrderEntryUiModel,
    private val index: Int,
    private val onIndexedEntrySelected: (OrderEntryUiModel, Int, Int) -> Unit,
) : (OrderEntryUiModel, Int) -> Unit {
    override fun invoke(
        unusedEntry: OrderEntryUiModel,
        index: Int,
    ) {
        selectedCode.value = null
        onIndexedEntrySelected(entry, index, this.index)
    }
}
