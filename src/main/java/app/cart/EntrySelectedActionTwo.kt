package app.cart

import androidx.compose.runtime.MutableState
import app.uimodel.OrderEntryUiModel

/**
 * Builds a lambda that clears the current selection and forwards the entry and index.
 */
private class EntrySelectedActionTwo(
    private val selectedCode: MutableState<String?>,
    private val index: Int,
    private val callback: (OrderEntryUiModel, Int) -> Unit,
) : (OrderEntryUiModel) -> Unit {
    override fun invoke(entry: OrderEntryUiModel) {
        // Clearing precedes the callback, so any selection the callback sets is not overwritten.
        selectedCode.value = null
        callback(entry, index)
    }
}
