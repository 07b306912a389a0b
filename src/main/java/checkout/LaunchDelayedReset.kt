/*
 * When the UI state reports an updated address, starts a coroutine in the given scope that hides
 * the sheet, clears modal visibility and calls onFlagCleared. Otherwise it does nothing.
 */
package checkout

import androidx.compose.runtime.MutableState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
suspend fun launchDelayedReset(
    state: CheckoutUiState,
    coroutineScope: CoroutineScope,
    animationDelay: SheetState,
    onFlagCleared: () -> Unit,
    isModalVisible: MutableState<Boolean>
) {
    val coroutine = coroutineScope
    val wait = animationDelay
    val publisher = onFlagCleared
    val modalState = isModalVisible
    if (state.addressUpdated) {
        // launch returns at once. Cancelling the scope while hide runs skips the later steps.
        coroutine.launch {
            resetFlagAfterWaitInner(
                wait,
                onFlagCleared = publisher,
                isModalVisible = modalState
            )
        }
    }
}
