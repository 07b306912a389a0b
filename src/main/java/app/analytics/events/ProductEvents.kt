package app.analytics.events

import analytics.ParamValue
import app.productlist.ProductListId
import com.gartetra.asw.consumer2.network.model.product.Product
import com.google.firebase.analytics.FirebaseAnalytics.Event
import tracking.TrackingEvent
import tracking.productItemParams

/** One piece of a product added to the cart from a carousel, at its index in the list. */
class AddToCartEvent(product: Product, index: Int, listId: ProductListId) : TrackingEvent(Event.ADD_TO_CART) {
    private val params = productItemParams(product, 1L, index, listId)
    override fun params(): Map<String, ParamValue?> = params
}

/** A product opened from a carousel, at its index in the list. */
class OpenProductEvent(product: Product, index: Int, listId: ProductListId) : TrackingEvent(Event.SELECT_ITEM) {
    private val params = productItemParams(product, index = index, listId = listId)
    override fun params(): Map<String, ParamValue?> = params
}

/** A product of a bundle that was shown (the bundle's impression), at its position. */
class GardetorItemClickEvent(product: Product, position: Int, listId: ProductListId) : TrackingEvent(Event.VIEW_ITEM) {
    private val params = productItemParams(product, index = position, listId = listId)
    override fun params(): Map<String, ParamValue?> = params
}

/** A product of a bundle that was tapped, at its position among the bundle's products. */
class GardetorProductClickEvent(product: Product, position: Int, listId: ProductListId) : TrackingEvent(Event.SELECT_ITEM) {
    private val params = productItemParams(product, index = position, listId = listId)
    override fun params(): Map<String, ParamValue?> = params
}
