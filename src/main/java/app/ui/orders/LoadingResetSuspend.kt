package app.ui.orders

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

/**
 * Visibility is cleared only after sheetState.hide() returns without throwing or being cancelled.
 */
@OptIn(ExperimentalMaterial3Api::class)
suspend fun loadingResetSuspend(sheetState: SheetState, sheetVisible: MutableState<Boolean>) {
    sheetState.hide()
    sheetVisible.value = false
}
