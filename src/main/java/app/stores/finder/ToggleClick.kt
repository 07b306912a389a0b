/*
 * Flips flag on each click, but only while details are hidden; otherwise nothing changes.
 */
package app.stores.finder

import androidx.compose.runtime.MutableState

class ToggleClick(private val isDetailsVisible: Boolean, private val flag: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        if (!isDetailsVisible) {
            flag.value = !flag.value
        }
    }
}
