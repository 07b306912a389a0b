/*
 * Each invocation sets the held Boolean state to true; repeated calls leave it true.
 */
package app.ui.orders

import androidx.compose.runtime.MutableState

class SetVisibleTrueAction(private val state: MutableState<Boolean>):
  Function0<Unit> {
  override fun invoke() {
    setVisibleTrue()
  }

  private fun setVisibleTrue() {
    state.value = true
  }
}
