package app.analytics.event

import analytics.ParamValue
import tracking.TrackingEvent

/** Screen views the app sends as Firebase's screen_view event. */
sealed class AnalyticsEvent(private val screenName: String) : TrackingEvent("screen_view") {

    override fun params(): Map<String, ParamValue?> = mapOf("screen_name" to ParamValue(screenName))

    /** The order history was opened. */
    class OrdersHistory : AnalyticsEvent("orders_history")

    /** The details of an order were opened. */
    class OrderDetailsViewed : AnalyticsEvent("order_details")

    /** A forgotten-password request was sent (or refused). */
    class ForgottenPassword : AnalyticsEvent("forgotten_password")

    /** A new password was set from the mail's link. */
    class PasswordReset : AnalyticsEvent("password_reset")
}
