package app.ui.orders

import i1.q0

class FlagUpdateLambda(private val state: q0<Boolean>):
  Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    updateFlag(p1)
  }

  /**
   * Writes the negation of the received value, not of the current state.
   */
  private fun updateFlag(old: Boolean) {
    state.setPageSheetVisible(!old)
  }
}
