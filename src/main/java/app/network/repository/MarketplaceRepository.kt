/*
 * Fetches shop details for marketplace products and collects them in a state flow that callers
 * observe. loadShopForProduct reduces a product to its best offer's shop id and passes it to
 * getShopInfo, which requests the detail on a background scope and appends it to the shared list.
 * Details arrive in completion order, not call order.
 */
package app.network.repository

import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.network.ApiManager
import com.gartetra.asw.consumer2.network.network.controller.MarketplaceController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MarketplaceRepository(
    private val apiManager: ApiManager
) {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val marketplaceController: MarketplaceController
        get() = apiManager.marketplaceController

    private val _state = MutableStateFlow(MarketplaceState())
    val state: StateFlow<MarketplaceState> = _state.asStateFlow()

    fun loadShopForProduct(product: Product?) {
        // The == true check treats a null product or a null flag as not a marketplace product, so
        // nothing is loaded.
        if (product?.marketplaceProduct == true) {
            product.offersSummary?.bestOffer?.shopId?.let { shopId ->
                getShopInfo(shopId)
            }
        }
    }

    fun getShopInfo(shopId: String) {
        scope.launch(Dispatchers.IO) {
            val response = marketplaceController.getShopDetail(shopId)
            if (response.isSuccessful) {
                response.body?.also { shopDetail ->
                    _state.update { state ->
                        if (shopDetail in state.details) {
                            return@update state
                        }
                        state.copy(details = state.details.toMutableList().apply {
                            add(shopDetail)
                        })
                    }
                }
            }
        }
    }
}
