/*
 * Coroutine body that waits 300 milliseconds before clearing focus, so it can be passed straight
 * to launch as its block.
 */
package app.stores.finder

import androidx.compose.ui.focus.FocusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedDismissJob(private val focusManager: FocusManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(300)
        focusManager.clearFocus()
    }
}
