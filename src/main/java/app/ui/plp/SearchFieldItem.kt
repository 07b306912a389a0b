/*
 * Renders the offline note component only when the state carries non-blank text. Both its click
 * and change callbacks resend that same text to onQueryChange, and the click also calls onClear.
 */
package app.ui.plp

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.plp.ProductListViewModel.SearchOfflineNoteState

/**
 * Renders the offline search note field if there is query text.
 */
class SearchFieldItem(
    private val state: SearchOfflineNoteState?,
    private val onQueryChange: (String) -> Unit,
    private val onClear: () -> Unit,
) {

    @Composable
    fun renderSearchField() {
        // A null state, null text or blank text ends the function here, so nothing is drawn.
        val query = state?.text?.takeIf { it.isNotBlank() } ?: return
        val isSearchActive = state?.isChecked ?: false

        val fieldModifier = Modifier.padding(16.dp)

        // Order matters: the query is sent before onClear runs. Keying on the query and both
        // callbacks rebuilds the wrapper when any of them changes.
        val onSubmit = remember(query, onQueryChange, onClear) {
            fun() {
                onQueryChange(query)
                onClear()
            }
        }

        val onChange = remember(query, onQueryChange) {
            fun() { onQueryChange(query) }
        }

        ProductSearchOfflineNote(
            modifier = fieldModifier,
            query = query,
            isChecked = isSearchActive,
            onClick = onSubmit,
            onChange = onChange,
        )
    }
}
