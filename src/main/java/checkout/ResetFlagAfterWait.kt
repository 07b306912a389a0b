/*
 * Hides the sheet, then sets the modal state to false and calls onFlagCleared.
 */
package checkout

import androidx.compose.runtime.MutableState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun resetFlagAfterWait(
    animationDelay: SheetState,
    onFlagCleared: () -> Unit,
    isModalVisible: MutableState<Boolean>
) {
    // Suspends until hiding ends. If cancelled, the later steps never run.
    animationDelay.hide()
    setModalVisible(isModalVisible, visible = false)
    onFlagCleared()
}
