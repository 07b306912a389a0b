/*
 * Clears modal visibility and calls onFlagCleared before hiding the sheet, the reverse of
 * resetFlagAfterWait.
 */
package checkout

import androidx.compose.runtime.MutableState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun resetFlagThenWait(
    onFlagCleared: () -> Unit,
    animationDelay: SheetState,
    isModalVisible: MutableState<Boolean>
) {
    setModalVisible(isModalVisible, visible = false)
    onFlagCleared()
    // Cancellation here no longer skips the callback.
    animationDelay.hide()
}
