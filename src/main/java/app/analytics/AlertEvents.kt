package app.analytics

import analytics.ParamValue
import tracking.TrackingEvent

/** How serious a message shown to the customer (e.g. a product recall) is. */
enum class Severity { WARNING }

/**
 * A message (e.g. a product recall) shown on a page. eventName is free text, so it travels as the
 * event_label parameter of an alert_view event (Firebase event names take only letters, digits and _).
 */
class AnalyticsEvent(eventName: String, severity: Severity, eventType: String) : TrackingEvent("alert_view") {
  private val params = alertParams(eventName, null, severity, eventType)
  override fun params(): Map<String, ParamValue?> = params
}

/** The same message tapped, with the text clicked where there is one. */
class AnalyticsClickEvent(eventName: String, clickText: String?, severity: Severity, eventType: String) :
  TrackingEvent("alert_click") {
  private val params = alertParams(eventName, clickText, severity, eventType)
  override fun params(): Map<String, ParamValue?> = params
}

private fun alertParams(eventName: String, clickText: String?, severity: Severity, eventType: String) = mapOf(
  "event_label" to ParamValue(eventName.take(100)),
  "click_text" to clickText?.let(::ParamValue),
  "severity" to ParamValue(severity.name.lowercase()),
  "event_type" to ParamValue(eventType),
)
