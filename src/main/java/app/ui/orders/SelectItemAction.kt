package app.ui.orders

import i1.q0
import order.consignment.OrderGroup

class SelectItemAction(
  private val viewModel: OrderDetailsViewModel,
  private val group: OrderGroup,
  private val index: Int,
  private val selectedIndex: q0<Int?>
):
  Function0<Unit> {
  override fun invoke() {
    selectItemAndSetIndex()
  }

  /**
   * The index is stored only if loadReturnOrderReasons returns without throwing.
   */
  private fun selectItemAndSetIndex() {
    viewModel.loadReturnOrderReasons(group.code)
    selectedIndex.setSelectedEntryIndex(index)
  }
}
