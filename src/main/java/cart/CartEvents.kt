package cart

import analytics.ParamValue
import app.productlist.ProductListId
import com.gartetra.asw.consumer2.network.model.product.Product
import com.google.firebase.analytics.FirebaseAnalytics.Event
import tracking.TrackingEvent
import tracking.productItemParams

/** Quantity of a product added to the cart from a list (index and list where known). */
class CartAddEvent(product: Product, quantity: Int, index: Int?, itemListId: ProductListId?) :
    TrackingEvent(Event.ADD_TO_CART) {
    private val params = productItemParams(product, quantity.toLong(), index, itemListId)
    override fun params(): Map<String, ParamValue?> = params
}

/** Quantity of a product taken out of the cart from a list. */
class CartRemoveEvent(product: Product, quantity: Int, index: Int?, itemListId: ProductListId?) :
    TrackingEvent(Event.REMOVE_FROM_CART) {
    private val params = productItemParams(product, quantity.toLong(), index, itemListId)
    override fun params(): Map<String, ParamValue?> = params
}
