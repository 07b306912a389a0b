package app.analytics

import analytics.ParamValue
import tracking.TrackingEvent

/** How serious what a CMS component reports is (a product recall is a warning). */
enum class Severity { WARNING }

/** A CMS notice shown: its name, severity and where (event type). */
class AnalyticsEvent(eventName: String, severity: Severity, eventType: String) : TrackingEvent(eventName) {
    private val params = mapOf(
        "severity" to ParamValue(severity.name.lowercase()),
        "event_type" to ParamValue(eventType),
    )
    override fun params() = params
}

/** A CMS notice tapped: its name, an optional label, severity and where. */
class AnalyticsClickEvent(eventName: String, label: String?, severity: Severity, eventType: String) :
    TrackingEvent(eventName) {
    private val params = mapOf(
        "label" to label?.let(::ParamValue),
        "severity" to ParamValue(severity.name.lowercase()),
        "event_type" to ParamValue(eventType),
    )
    override fun params() = params
}
