/*
 * Text-change handler that forwards the text to the caller, then shows the details panel and hides
 * the search panel.
 */
package app.stores.finder

import androidx.compose.runtime.MutableState

class OnTextChanged(
    private val onTextChanged: (String) -> Unit,
    private val detailsVisible: MutableState<Boolean>,
    private val searchVisible: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        onTextChanged(text)
        detailsVisible.value = true
        searchVisible.value = false
    }
}
