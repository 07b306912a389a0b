/*
 * Builds the view_cart analytics event from a cart.
 */
package app.analytics.event

import analytics.ParamValue
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.google.firebase.analytics.FirebaseAnalytics.Event
import tracking.TrackingEvent
import tracking.entriesParams

/** The cart screen was shown with this cart. */
class CartTrackingEvent(cart: Cart) : TrackingEvent(Event.VIEW_CART) {
    /**
     * The parameters are built once, at construction, from the cart's entries and total.
     */
    private val params = entriesParams(cart.entries, cart.totalPrice)
    override fun params(): Map<String, ParamValue?> = params
}
