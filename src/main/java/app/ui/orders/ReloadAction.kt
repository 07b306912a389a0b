/*
 * A no-argument action that asks the view model for entries for reorder.
 */
package app.ui.orders

class ReloadAction(private val viewModel: OrderDetailsViewModel):
  Function0<Unit> {
  override fun invoke() {
    refresh()
  }

  private fun refresh() {
    viewModel.getEntriesForReorder()
  }
}
