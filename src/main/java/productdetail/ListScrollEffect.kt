/*
 * Hides a Material 3 bottom sheet by suspending on its SheetState when invoke is called.
 */
package productdetail

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal class ListScrollEffect(
    private val state: SheetState,
) {

    suspend fun invoke(scope: CoroutineScope) {
        // hide() suspends until the sheet's hide animation finishes, so invoke returns only after
        // the sheet is hidden.
        state.hide()
    }
}
