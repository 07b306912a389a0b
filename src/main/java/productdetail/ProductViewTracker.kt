package productdetail

import analytics.AnalyticsTracker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.gartetra.asw.consumer2.network.model.product.Product
import events.ProductEvent
import tracking.StoreMarker

/**
 * Tracks a product page view each time the page's view starts with its product loaded; the
 * fragment registers [lifecycleObserver] on each view it makes.
 */
class ProductViewTracker(private val shownProduct: () -> Product?) {
    val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_START) {
            shownProduct()?.let { AnalyticsTracker.track(ProductEvent(it, null, StoreMarker.ProductDetailScreen())) }
        }
    }
}
