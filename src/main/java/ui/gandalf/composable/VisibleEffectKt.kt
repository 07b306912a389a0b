/*
 * Fires onVisible once per stretch of visibility, using a remembered flag. Recompositions and
 * repeated true values therefore don't trigger it again.
 */
package ui.gandalf.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * 每次变为可见时执行一次对应任务，变为不可见时重置状态
 */
@Composable
fun visibleEffect(
    visible: Boolean,
    onVisible: () -> Unit
) {
    val hasAnimate = remember { mutableStateOf(false) }
    // Keyed on visible, so the sequence true, true, false, true calls onVisible twice.
    LaunchedEffect(visible) {
        if (visible) {
            if (!hasAnimate.isVisible) {
                hasAnimate.setVisible(true)
                onVisible()
            }
        } else {
            hasAnimate.setVisible(false)
        }
    }
}

private val MutableState<Boolean>.isVisible
    get() = value

private fun MutableState<Boolean>.setVisible(value: Boolean) {
    this.value = value
}
