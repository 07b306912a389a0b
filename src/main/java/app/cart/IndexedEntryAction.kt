package app.cart

import androidx.compose.runtime.MutableState
import app.uimodel.OrderEntryUiModel

/**
 * Produces a lambda that clears the selected entry and forwards the captured entry
 * together with the new index and the captured index.
 */
internal class IndexedEntryAction(
    private val entry: OrderEntryUiModel,
    private val selectedCode: MutableState<String?>,
    private val index: Int,
    private val onIndexedEntrySelected: (entry: OrderEntryUiModel, index: Int, one: Int) -> Unit,
) : (OrderEntryUiModel, Int) -> Unit {
    override fun invoke(
        unusedEntry: OrderEntryUiModel,
        index: Int,
    ) {
        // Cleared before forwarding, so the callback starts with nothing selected.
        selectedCode.value = null
        // The passed entry is ignored; the captured entry goes out with the new index, then the
        // captured one.
        onIndexedEntrySelected(entry, index, this.index)
    }
}
