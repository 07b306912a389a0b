/*
 * Forwards the cart codes to the product use case's emptyAction with true.
 */
package app.cart

internal class CartEntriesFlatMapper(
    private val viewModel: CartViewModel,
) {
    suspend fun invoke(cartCode: List<String>) = viewModel.productUseCase.emptyAction(cartCode, true)
}
