package analyticsevents

import analytics.ParamValue
import app.productlist.ProductListId
import com.gartetra.asw.consumer2.network.model.product.Product
import com.google.firebase.analytics.FirebaseAnalytics.Event
import tracking.TrackingEvent
import tracking.productItemParams

/** A product of a list that was shown, at its index. */
class ProductImpressionAnalyticsEvent(product: Product, index: Int, listId: ProductListId) : TrackingEvent(Event.VIEW_ITEM_LIST) {
    private val params = productItemParams(product, index = index, listId = listId)
    override fun params(): Map<String, ParamValue?> = params
}

/** A product of a list that was tapped, at its index. */
class ProductClickAnalyticsEvent(product: Product, index: Int, listId: ProductListId) : TrackingEvent(Event.SELECT_ITEM) {
    private val params = productItemParams(product, index = index, listId = listId)
    override fun params(): Map<String, ParamValue?> = params
}
