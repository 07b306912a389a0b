/*
 * Text-field change handler that copies the new value into query and fieldValue and shows the
 * search panel.
 */
package app.stores.finder

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.TextFieldValue

class OnSearchResult(
    private val onResult: () -> Unit,
    private val focusManager: FocusManager,
    private val query: MutableState<String>,
    private val fieldValue: MutableState<TextFieldValue>,
    private val searchVisible: MutableState<Boolean>,
    private val detailsVisible: MutableState<Boolean>,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        query.value = value.text
        fieldValue.value = value
        searchVisible.value = true

        // An emptied field reverses that. It runs onResult, clears focus with force, which drops
        // focus even if the focused element would keep it, and hides both panels. So typing shows
        // results and deleting all text closes them.
        if (query.value == "") {
            onResult()
            focusManager.clearFocus(force = true)
            searchVisible.value = false
            detailsVisible.value = false
        }
    }
}
