/*
 * Each invocation sets the held Boolean state to true; repeated calls leave it true.
 */
package app.ui.orders

import androidx.compose.runtime.MutableState

class ClearSecondFlagAction(private val state: MutableState<Boolean>):
  Function0<Unit> {
  override fun invoke() {
    clearSecondFlag()
  }

  private fun clearSecondFlag() {
    state.value = true
  }
}
