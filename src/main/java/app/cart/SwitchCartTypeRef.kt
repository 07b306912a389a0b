/*
 * Exposes the view model's cart-type switch as a (CartType) -> Unit callback.
 */
package app.cart

internal class SwitchCartTypeRef(
    private val viewModel: CartViewModel,
) : (CartType) -> Unit {
    override fun invoke(cartType: CartType) {
        viewModel.switchCartType(cartType)
    }
}
