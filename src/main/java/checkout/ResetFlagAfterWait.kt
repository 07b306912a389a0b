package checkout

import androidx.compose.runtime.MutableState
import e1.y0_2

/**
 * Waits first, then hides the modal, then notifies, so the flag clears only after the delay.
 */
suspend fun resetFlagAfterWait(
    animationDelay: y0_2,
    onFlagCleared: () -> Unit,
    isModalVisible: MutableState<Boolean>
) {
    animationDelay.j()
    setModalVisible(isModalVisible, visible = false)
    onFlagCleared()
}
