/*
 * Defines a tab_navigation tracking event that carries a navigation type and the given name as
 * click text.
 */
package app.analytics

import tracking.TrackingEvent as AnalyticsEvent
import analytics.ParamValue as AnalyticsParam
import analytics.putParam

class TabNavigationEvent(private val eventName: String) : AnalyticsEvent("tab_navigation") {

    override fun params(): Map<String, AnalyticsParam> {
        // LinkedHashMap keeps the parameters in insertion order.
        val map = LinkedHashMap<String, AnalyticsParam>()
        map.putParam("event_type", "navigation")
        map.putParam("click_text", eventName)
        return map
    }
}
