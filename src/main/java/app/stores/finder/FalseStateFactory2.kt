package app.stores.finder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Produces a fresh Compose MutableState holding false every time it is invoked.
 */
object FalseStateFactory2 : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
