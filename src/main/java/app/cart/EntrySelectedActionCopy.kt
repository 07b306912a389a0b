package app.cart

import androidx.compose.runtime.MutableState
import app.uimodel.OrderEntryUiModel

/**
 * Creates a lambda that clears selection and forwards the entry and index
 * to the provided callback.
 */
internal class EntrySelectedActionCopy(
    private val selectedCode: MutableState<String?>,
    private val index: Int,
    private val onEntrySelected: (OrderEntryUiModel, Int) -> Unit,
) : (OrderEntryUiModel) -> Unit {
    override fun invoke(entry: OrderEntryUiModel) {
        // Cleared before the callback, so a selection the callback makes is kept; the index never
        // changes.
        selectedCode.value = null
        onEntrySelected(entry, index)
    }
}
