/*
 * Done-button handler that empties the query and text field, runs the caller's done callback and
 * hides the details panel.
 */
package app.stores.finder

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OnDoneClick(
    private val onDone: () -> Unit,
    private val scope: CoroutineScope,
    private val query: MutableState<String>,
    private val detailsVisible: MutableState<Boolean>,
    private val fieldValue: MutableState<TextFieldValue>,
    private val focusManager: FocusManager,
) : () -> Unit {
    override fun invoke() {
        query.value = ""
        onDone()
        detailsVisible.value = false
        fieldValue.value = TextFieldValue("")
        // DelayedDismissJob suspends, so it is launched in the given scope and the click returns
        // at once; focus clears about 300 ms later.
        scope.launch(block = DelayedDismissJob(focusManager))
    }
}
