package app.cart

import app.uimodel.OrderEntryUiModel

/**
 * Creates a runnable that forwards [entry] to the callback.
 */
private class EntryRunnable(
    private val entry: OrderEntryUiModel,
    private val callback: (OrderEntryUiModel) -> Unit,
) : () -> Unit {
    /**
     * Every call forwards the same entry captured at construction.
     */
    override fun invoke() {
        callback(entry)
    }
}
