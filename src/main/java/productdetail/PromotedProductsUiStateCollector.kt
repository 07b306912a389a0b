/*
 * Turns a fixed list of promoted products into a stream of UI state lists through productUseCase,
 * with startForLoyalty set to true.
 */
package productdetail

import app.offers.ProductUiState
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

/**
 * Handles the collection of promoted products from the repository.
 */
internal class PromotedProductsUiStateCollector(
    private val products: List<Product>,
    private val viewModel: ProductDetailViewModel
) {

    suspend fun collect(collector: FlowCollector<List<ProductUiState>?>) {
        // An empty product list emits nothing and completes at once, so the collector never
        // receives even null.
        if (products.isNotEmpty()) {
            collector.emitAll(viewModel.productUseCase.createMultipleUiStateFlow(products, startForLoyalty = true))
        } else {
            collector.emitAll(emptyFlow())
        }
    }
}
