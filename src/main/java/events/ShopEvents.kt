package events

import analytics.ParamValue
import app.productlist.ProductListId
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.order.Order
import com.gartetra.asw.consumer2.network.model.product.Product
import com.google.firebase.analytics.FirebaseAnalytics.Event
import com.google.firebase.analytics.FirebaseAnalytics.Param
import tracking.StoreMarker
import tracking.TrackingEvent
import tracking.entriesParams
import tracking.productItemParams

/** A product added to the cart: its quantity, position and list. */
class AddToCartEvent(product: Product, quantity: Long, position: Int, listId: ProductListId) :
    TrackingEvent(Event.ADD_TO_CART) {
    private val params = productItemParams(product, quantity, position, listId)
    override fun params(): Map<String, ParamValue?> = params
}

/** An entry removed from the basket: its product, the quantity it had, its position and list. */
class BasketEvent(product: Product, quantity: Long, position: Int, productListId: ProductListId) :
    TrackingEvent(Event.REMOVE_FROM_CART) {
    private val params = productItemParams(product, quantity, position, productListId)
    override fun params(): Map<String, ParamValue?> = params
}

/** A product shown on a screen (the marker names it as the item list), at a position where known. */
class ProductEvent(product: Product, index: Int?, page: StoreMarker) : TrackingEvent(Event.VIEW_ITEM) {
    private val params = productItemParams(product, index = index) + (Param.ITEM_LIST_NAME to ParamValue(page.listName))
    override fun params(): Map<String, ParamValue?> = params
}

/** The cart reached the payment step. */
class CartAnalyticsEvent(cart: Cart) : TrackingEvent(Event.ADD_PAYMENT_INFO) {
    private val params = entriesParams(cart.entries, cart.totalPrice)
    override fun params(): Map<String, ParamValue?> = params
}

/** A placed order: its code as transaction_id, its total, delivery cost and entries. */
class OrderPlacedEvent(order: Order) : TrackingEvent(Event.PURCHASE) {
    private val params = entriesParams(order.entries, order.totalPrice) + mapOf(
        Param.TRANSACTION_ID to order.code?.let(::ParamValue),
        Param.SHIPPING to order.deliveryCost?.value?.let { ParamValue(it.toString()) },
    )
    override fun params(): Map<String, ParamValue?> = params
}

/**
 * Events without a class of their own: the checkout of a cart (begin_checkout), the club benefits
 * sheet and the reset password screen (screen views).
 */
open class AnalyticsEvent private constructor(eventName: String, private val params: Map<String, ParamValue?>) :
    TrackingEvent(eventName) {

    /** The checkout was started with this cart. */
    constructor(cart: Cart) : this(Event.BEGIN_CHECKOUT, entriesParams(cart.entries, cart.totalPrice))

    override fun params(): Map<String, ParamValue?> = params

    class ClubBenefitsShown : AnalyticsEvent(Event.SCREEN_VIEW, screenName("club_benefits"))

    class ResetPassword : AnalyticsEvent(Event.SCREEN_VIEW, screenName("reset_password"))
}

/** A screen was shown, under its screen name. */
open class ScreenViewEvent(screenName: String) : TrackingEvent(Event.SCREEN_VIEW) {
    private val params = screenName(screenName)
    override fun params(): Map<String, ParamValue?> = params

    /** The personal data step of the registration. */
    class PersonalData : ScreenViewEvent("signup_personal_data")

    /** The personal data step of the registration, with the offers frequency choice. */
    class PersonalDataWithOffers : ScreenViewEvent("signup_personal_data_offers")
}

private fun screenName(name: String): Map<String, ParamValue?> = mapOf(Param.SCREEN_NAME to ParamValue(name))
