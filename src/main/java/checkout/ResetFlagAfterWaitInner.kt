/*
 * Same steps and order as resetFlagAfterWait. This is the variant launchDelayedReset runs in its
 * coroutine.
 */
package checkout

import androidx.compose.runtime.MutableState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun resetFlagAfterWaitInner(
    animationDelay: SheetState,
    onFlagCleared: () -> Unit,
    isModalVisible: MutableState<Boolean>,
) {
    animationDelay.hide()
    // Runs only after hide returns normally.
    setModalVisible(isModalVisible, visible = false)
    onFlagCleared()
}
