/*
 * Asks the view model for return order reasons for the group's shop, then marks this item's index
 * as selected.
 */
package app.ui.orders

import androidx.compose.runtime.MutableState
import order.consignment.OrderGroup

class SelectItemAction(
  private val viewModel: OrderDetailsViewModel,
  private val group: OrderGroup,
  private val index: Int,
  private val selectedIndex: MutableState<Int?>
):
  Function0<Unit> {
  override fun invoke() {
    selectItemAndSetIndex()
  }

  /**
   * The index is stored only if getReturnOrderReasons returns without throwing.
   */
  private fun selectItemAndSetIndex() {
    // shopId is read from the captured group on each call, not at construction.
    viewModel.getReturnOrderReasons(group.shopId)
    selectedIndex.value = index
  }
}
