package app.cart

import androidx.compose.runtime.MutableState
import app.uimodel.OrderEntryUiModel

/**
 * Builds a lambda that:
 * - clears the current selection
 * - forwards the captured entry with the new index and the captured index
 */
private class IndexedEntryActionTwo(
    private val selectedCode: MutableState<String?>,
    private val entry: OrderEntryUiModel,
    private val index: Int,
    private val onIndexedEntrySelected: (OrderEntryUiModel, Int, Int) -> Unit,
) : (OrderEntryUiModel, Int) -> Unit {
    override fun invoke(
        unusedEntry: OrderEntryUiModel,
        index: Int,
    ) {
        // Cleared first, so the callback always starts with no selected entry.
        selectedCode.value = null
        // The passed entry is ignored; the captured entry is sent with the new index, then the
        // captured index.
        onIndexedEntrySelected(entry, index, this.index)
    }
}
