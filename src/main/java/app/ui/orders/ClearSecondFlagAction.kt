package app.ui.orders

import i1.q0

class ClearSecondFlagAction(private val state: q0<Boolean>):
  Function0<Unit> {
  override fun invoke() {
    clearSecondFlag()
  }

  /**
   * Sets the reason sheet visible to true, the same write SetSecondFlagTrueAction makes.
   */
  private fun clearSecondFlag() {
    state.setReasonSheetVisible(true)
  }
}
