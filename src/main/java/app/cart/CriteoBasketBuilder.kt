/*
 * Sends the current cart's product codes, prices and quantities for Criteo basket placements, but
 * only when there is no error and the device is connected.
 */
package app.cart

import app.uimodel.CartState
import errors.CheckoutError

internal class CriteoBasketBuilder(
    private val error: CheckoutError?,
    private val isDisconnected: Boolean,
    private val state: CartState?,
    private val viewModel: CartViewModel,
) {
    suspend fun build() {
        if (error == null && !isDisconnected) {
            val cart = state?.cart
            if (cart != null) {
                viewModel.setCart(cart)
            }

            // Only entries that have a product code, a price and a quantity are sent, so the arrays stay aligned.
            val entries =
                cart?.entries?.filter {
                    it.product?.code != null &&
                        (it.basePriceWithFullDiscount?.value ?: it.displayPrice?.value) != null &&
                        it.quantity != null
                }
            val productCodes = entries?.mapNotNull { it.product }
            val totalPrices =
                entries
                    ?.mapNotNull { it.basePriceWithFullDiscount?.value ?: it.displayPrice?.value }
                    .orEmpty()
                    .toTypedArray()
            val quantities = entries?.mapNotNull { it.quantity }?.toTypedArray()

            if (productCodes != null && quantities != null) {
                // collect suspends for as long as the initialization flow runs, and the collector
                // handles each emission. For example, three entries where one lacks a quantity
                // yield three arrays of length two.
                viewModel.aswCriteo.criteoInitialization.collect(
                    CriteoBasketCollector(
                        viewModel,
                        productCodes.mapNotNull { it.code }.toTypedArray(),
                        totalPrices,
                        quantities,
                    ),
                )
            }
        }
    }
}
