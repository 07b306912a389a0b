/*
 * A no-argument call forwards the single captured order entry to callback.
 */
package app.cart

import app.uimodel.OrderEntryUiModel

private class EntryRunnableThree(
    private val entry: OrderEntryUiModel,
    private val callback: (OrderEntryUiModel) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback(entry)
    }
}
