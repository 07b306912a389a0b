/*
 * Handles a selected entry by first clearing selectedCode and then passing the entry and the
 * captured index to callback.
 */
package app.cart

import androidx.compose.runtime.MutableState
import app.uimodel.OrderEntryUiModel

internal class EntrySelectedActionThree(
    private val selectedCode: MutableState<String?>,
    private val index: Int,
    private val callback: (OrderEntryUiModel, Int) -> Unit,
) : (OrderEntryUiModel) -> Unit {
    override fun invoke(entry: OrderEntryUiModel) {
        selectedCode.value = null
        callback(entry, index)
    }
}
