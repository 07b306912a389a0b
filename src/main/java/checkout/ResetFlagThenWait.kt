package checkout

import androidx.compose.runtime.MutableState
import e1.y0_2

/**
 * Reverse order: the modal hides and the callback fires immediately, and only the return waits.
 */
suspend fun resetFlagThenWait(
    onFlagCleared: () -> Unit,
    animationDelay: y0_2,
    isModalVisible: MutableState<Boolean>
) {
    setModalVisible(isModalVisible, visible = false)
    onFlagCleared()
    animationDelay.j()
}
