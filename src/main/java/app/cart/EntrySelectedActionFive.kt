package app.cart

import androidx.compose.runtime.MutableState
import app.uimodel.OrderEntryUiModel

/**
 * Lambda that clears current selection then forwards the entry and index
 * to the provided callback.
 */
internal class EntrySelectedActionFive(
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
