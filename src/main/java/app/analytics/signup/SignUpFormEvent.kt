package app.analytics.signup

import app.analytics.AnalyticsEvent
import app.analytics.EventValue
import app.analytics.putParam

/**
 * sign_up
 */

class SignUpFormEvent(private val location: String) : AnalyticsEvent("sign_up") {

    /**
     * Returns a new map on each call; event_type and location are fixed strings.
     */
    override fun getParams(): Map<String, EventValue?> {
        val params = mutableMapOf<String, EventValue?>()

        params.putParam("event_type", "form_submit")
        params.putParam("location", "form_page")

        return params
    }

}
