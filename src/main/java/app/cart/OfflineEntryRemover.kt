/*
 * Raises the forbiddenEntriesDeleted flag in the UI state for three seconds, then clears it again.
 */
package app.cart

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class OfflineEntryRemover(
    private val viewModel: CartViewModel,
) {
    suspend fun remove() {
        viewModel.mutableUiState.update { it.copy(forbiddenEntriesDeleted = true) }
        delay(3000L)
        viewModel.mutableUiState.update { it.copy(forbiddenEntriesDeleted = false) }
    }
}
