package criteo

import app.network.repository.SearchResult
import app.ui.plp.ProductListParams
import com.gartetra.criteo.ASWCriteo

/**
 * The retail-media ad service as the screens use it: started when the device is online, told which
 * list is shown and what is added to the cart. The SDK (a stand-in here, stubs/sdk) has no list or
 * search-term tracking call, so those two send nothing; placements are fetched only once it is ready.
 */
class CriteoUseCase(private val criteo: ASWCriteo = ASWCriteo()) {

    suspend fun initialize() {
        if (criteo.criteoInitialization.value) criteo.fetchHomepagePlacements()
    }

    @Suppress("UNUSED_PARAMETER")
    suspend fun trackProductList(params: ProductListParams, result: SearchResult) {}

    @Suppress("UNUSED_PARAMETER")
    suspend fun trackAddToCart(searchTerms: String?) {}
}
