package app.ui.orders

import i1.q0

class ResetAndSetIndexAction(
  private val index: Int,
  private val productSheet: q0<Boolean>,
  private val selectedIndex: q0<Int?>
):
  Function0<Unit> {
  override fun invoke() {
    resetAndSetIndex()
  }

  /**
   * Shows the product sheet first, then stores index; the index is never cleared here.
   */
  private fun resetAndSetIndex() {
    productSheet.setProductSheetVisible(true)
    selectedIndex.setSelectedEntryIndex(index)
  }
}
