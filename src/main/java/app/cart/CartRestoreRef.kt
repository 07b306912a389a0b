/*
 * Exposes the view model's restore call as a plain () -> Unit callback.
 */
package app.cart

internal class CartRestoreRef(
    private val viewModel: CartViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.restore()
    }
}
