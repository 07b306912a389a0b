package app.ui.orders

import i1.q0

class ShowPanelAction(private val state: q0<Boolean>):
  Function0<Unit> {
  override fun invoke() {
    setVisibleTrue()
  }

  /**
   * Writes true on every call; this action never hides the detail sheet.
   */
  private fun setVisibleTrue() {
    state.setDetailSheetVisible(true)
  }
}
