/*
 * Writes the negation of the argument into state, so passing true stores false, whatever state
 * held before.
 */
package app.ui.orders

import androidx.compose.runtime.MutableState

class FlagUpdateLambda(private val state: MutableState<Boolean>):
  Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    updateFlag(p1)
  }

  private fun updateFlag(old: Boolean) {
    state.value = !old
  }
}
