/*
 * Turns each emission of the Criteo initialization flow into a basket placement fetch with the
 * arrays fixed at construction. A false emission does nothing, and every true emission fetches
 * again.
 */
package app.cart

import kotlinx.coroutines.flow.FlowCollector

internal class CriteoBasketCollector(
    private val viewModel: CartViewModel,
    private val productCodes: Array<String>,
    private val totalPrices: Array<Double>,
    private val quantities: Array<Int>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fetchIfReady(value)
    }

    suspend fun fetchIfReady(isReady: Boolean) {
        if (isReady) viewModel.aswCriteo.fetchBasketPlacements(
            productCodes,
            totalPrices = totalPrices,
            quantities = quantities,
        )
    }
}
