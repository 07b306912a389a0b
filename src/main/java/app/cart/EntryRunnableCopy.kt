package app.cart

import app.uimodel.OrderEntryUiModel

/**
 * Produces a runnable that forwards [entry] to the callback.
 */
internal class EntryRunnableCopy(
    private val entry: OrderEntryUiModel,
    private val onEntrySelected: (OrderEntryUiModel) -> Unit,
) : () -> Unit {
    /**
     * Each call forwards the same captured entry, nothing else.
     */
    override fun invoke() = onEntrySelected(entry)
}
