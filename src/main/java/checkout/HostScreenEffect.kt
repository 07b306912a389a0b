package checkout

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

/** Hides the bottom sheet of the checkout host screen. */
@OptIn(ExperimentalMaterial3Api::class)
class HostScreenEffect(
    private val sheetState: SheetState
) {
    /**
     * Suspends until the sheet's hide animation has finished.
     */
    suspend operator fun invoke() {
        sheetState.hide()
    }
}
