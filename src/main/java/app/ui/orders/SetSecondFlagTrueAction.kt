package app.ui.orders

import i1.q0

class SetSecondFlagTrueAction(private val state: q0<Boolean>):
  Function0<Unit> {
  override fun invoke() {
    setSecondFlagTrue()
  }

  /**
   * Only sets the reason sheet visible; nothing in this action hides it.
   */
  private fun setSecondFlagTrue() {
    state.setReasonSheetVisible(true)
  }
}
