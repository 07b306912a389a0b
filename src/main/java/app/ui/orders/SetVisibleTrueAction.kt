package app.ui.orders

import i1.q0

class SetVisibleTrueAction(private val state: q0<Boolean>):
  Function0<Unit> {
  override fun invoke() {
    setVisibleTrue()
  }

  /**
   * Writes true whatever the current value, so this never hides the detail sheet.
   */
  private fun setVisibleTrue() {
    state.setDetailSheetVisible(true)
  }
}
