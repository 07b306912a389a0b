package state

import analytics.AnalyticsTracker
import analyticsevents.ProductClickAnalyticsEvent
import analyticsevents.ProductImpressionAnalyticsEvent
import app.analytics.events.AddToCartEvent
import app.offers.ProductUiState
import app.productlist.ProductListId
import app.productlist.actions.ItemRowCount
import com.gartetra.asw.consumer2.network.model.product.Product
import kotlinx.coroutines.CoroutineScope

/**
 * The product list as its rows are laid out and tracked: the searched terms the cart tracking
 * receives ([listId]), the column layout and the list the analytics events name.
 */
data class ProductListState(
    val listId: String? = null,
    val gridLayout: ItemRowCount = ItemRowCount.DOUBLE,
    val itemListId: ProductListId = ProductListId.Unknown,
) {
    fun trackImpression(item: ProductUiState, product: Product, index: Int) {
        AnalyticsTracker.track(ProductImpressionAnalyticsEvent(product, index, itemListId))
    }

    @Suppress("UNUSED_PARAMETER")
    fun trackProductClick(scope: CoroutineScope, configurationsController: Lazy<Any?>, item: ProductUiState, index: Int) {
        AnalyticsTracker.track(ProductClickAnalyticsEvent(item.product, index, itemListId))
    }

    @Suppress("UNUSED_PARAMETER")
    fun trackAddToCart(
        scope: CoroutineScope,
        configurationsController: Lazy<Any?>,
        item: ProductUiState,
        product: Product,
        index: Int,
    ) {
        AnalyticsTracker.track(AddToCartEvent(product, index, itemListId))
    }
}
