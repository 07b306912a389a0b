package app.ui.orders

import i1.q0

class FlagInvertLambda(private val state: q0<Boolean>):
  Function1<Boolean, Unit> {
  override fun invoke(p1: Boolean) {
    updateFlag(p1)
  }

  /**
   * The result depends on the argument, not on the state's current value.
   */
  private fun updateFlag(old: Boolean) {
    state.setPageSheetVisible(!old)
  }
}
