/*
 * A no-argument action that asks the view model for the products overview.
 */
package app.ui.orders

class CloseSheetAction(private val viewModel: OrderDetailsViewModel):
  Function0<Unit> {
  override fun invoke() {
    closeSheet()
  }

  private fun closeSheet() {
    viewModel.getProductsOverview()
  }
}
