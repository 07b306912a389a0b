package app.ui.orders

import i1.q0

class SetFlagTrueAction(private val state: q0<Boolean>):
  Function0<Unit> {
  override fun invoke() {
    setFlagTrue()
  }

  /**
   * Writes true on every call and never toggles, so repeat calls change nothing.
   */
  private fun setFlagTrue() {
    state.setInvoiceSheetVisible(true)
  }
}
