/*
 * Each invocation sets the held Boolean state to true; repeated calls leave it true.
 */
package app.ui.orders

import androidx.compose.runtime.MutableState

class SetFlagTrueAction(private val state: MutableState<Boolean>):
  Function0<Unit> {
  override fun invoke() {
    setFlagTrue()
  }

  private fun setFlagTrue() {
    state.value = true
  }
}
