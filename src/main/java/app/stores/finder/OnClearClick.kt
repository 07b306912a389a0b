/*
 * Clear-button handler that empties the query, hides both the search and details panels, runs the
 * caller's clear callback, then resets the text field.
 */
package app.stores.finder

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

class OnClearClick(
    private val onClear: () -> Unit,
    private val query: MutableState<String>,
    private val searchVisible: MutableState<Boolean>,
    private val detailsVisible: MutableState<Boolean>,
    private val fieldValue: MutableState<TextFieldValue>,
) : () -> Unit {
    override fun invoke() {
        query.value = ""
        searchVisible.value = false
        detailsVisible.value = false
        onClear()
        // Built from query after onClear runs, so the field shows whatever query holds at that
        // point.
        fieldValue.value = TextFieldValue(query.value)
    }
}
