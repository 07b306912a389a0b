package checkout

import androidx.compose.runtime.MutableState
import e1.y0_2

/**
 * Same order as resetFlagAfterWait: wait, hide the modal, then notify.
 */
suspend fun resetFlagAfterWaitInner(
    animationDelay: y0_2,
    onFlagCleared: () -> Unit,
    isModalVisible: MutableState<Boolean>,
) {
    animationDelay.j()
    setModalVisible(isModalVisible, visible = false)
    onFlagCleared()
}
