package revenue

import analytics.AnalyticsTracker
import analytics.ParamValue
import com.google.firebase.analytics.FirebaseAnalytics.Param
import tracking.TrackingEvent

/**
 * Revenue and loyalty-card conversions (a placed order's total, a loyalty card taken at
 * registration, a digital card activated), sent through AnalyticsTracker. The card number itself
 * is not sent.
 */
object PurchaseRevenueTracker {

    fun trackRevenue(value: Double) = send("purchase_revenue", mapOf(Param.VALUE to value.toString()))

    fun trackLoyaltyCard(loyaltyCardNumber: String, physicalCard: Boolean) =
        send("loyalty_card_registered", mapOf("physical_card" to physicalCard.toString()))

    fun trackDigitalLoyalty(loyaltyCardNumber: String) = send("digital_loyalty_card_activated", emptyMap())

    private fun send(name: String, params: Map<String, String>) =
        AnalyticsTracker.track(object : TrackingEvent(name) {
            override fun params(): Map<String, ParamValue?> = params.mapValues { ParamValue(it.value) }
        })
}
