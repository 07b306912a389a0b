package checkout

import androidx.compose.runtime.MutableState
import e1.y0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun launchDelayedReset(
    state: CheckoutUiState,
    coroutineScope: CoroutineScope,
    animationDelay: y0_2,
    onFlagCleared: () -> Unit,
    isModalVisible: MutableState<Boolean>
) {
    val coroutine = coroutineScope
    val wait = animationDelay
    val publisher = onFlagCleared
    val modalState = isModalVisible
    // When isAddressUpdated is false, nothing is launched and the modal stays as it is.
    if (state.isAddressUpdated) {
        // The reset runs in the given scope, so this function returns without waiting for it.
        coroutine.launch {
            resetFlagAfterWaitInner(
                wait,
                onFlagCleared = publisher,
                isModalVisible = modalState
            )
        }
    }
}
