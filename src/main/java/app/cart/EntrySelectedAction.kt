package app.cart

import androidx.compose.runtime.MutableState
import app.uimodel.OrderEntryUiModel

/**
 * A lambda that:
 * 1. clears currently selected entry
 * 2. forwards the entry and index to [callback]
 */
internal class EntrySelectedAction(
    private val selectedCode: MutableState<String?>,
    private val index: Int,
    private val callback: (OrderEntryUiModel, Int) -> Unit,
) : (OrderEntryUiModel) -> Unit {
    /**
     * Clearing comes first, so any selection the callback sets survives; the index is the one
     * fixed at construction.
     */
    override fun invoke(entry: OrderEntryUiModel) {
        selectedCode.value = null
        callback(entry, index)
    }
}
