package app.analytics.signup

import tracking.TrackingEvent as AnalyticsEvent
import analytics.ParamValue as EventValue
import analytics.putParam

/**
 * sign_up
 */

class SignUpFormEvent(private val location: String) : AnalyticsEvent("sign_up") {

    /**
     * Returns a new map on each call; event_type is a fixed string and location is the given one.
     */
    override fun params(): Map<String, EventValue?> {
        val params = mutableMapOf<String, EventValue?>()

        params.putParam("event_type", "form_submit")
        params.putParam("location", location)

        return params
    }

}
