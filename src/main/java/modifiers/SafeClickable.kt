package modifiers

import androidx.compose.foundation.clickable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** A click that ignores repeated taps within [intervalMillis], so one tap opens one screen. */
fun Modifier.safeClickable(intervalMillis: Long = 600L, onClick: () -> Unit): Modifier = composed {
    val lastClick = remember { mutableLongStateOf(0L) }
    clickable {
        val now = System.currentTimeMillis()
        if (now - lastClick.longValue >= intervalMillis) {
            lastClick.longValue = now
            onClick()
        }
    }
}
