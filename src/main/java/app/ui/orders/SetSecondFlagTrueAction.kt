/*
 * Each invocation sets the held Boolean state to true, and repeated calls leave it true.
 */
package app.ui.orders

import androidx.compose.runtime.MutableState

class SetSecondFlagTrueAction(private val state: MutableState<Boolean>):
  Function0<Unit> {
  override fun invoke() {
    setSecondFlagTrue()
  }

  private fun setSecondFlagTrue() {
    state.value = true
  }
}
