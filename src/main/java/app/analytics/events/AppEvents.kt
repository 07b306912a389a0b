package app.analytics.events

import analytics.ParamValue
import events.EventType
import tracking.TrackingEvent

/** The medication guide of a store was opened; the store's external id where known. */
class AnalyticsData(storeExternalId: String?) : TrackingEvent("med_guide_click") {
  private val params = mapOf("store_id" to storeExternalId?.let(::ParamValue))
  override fun params(): Map<String, ParamValue?> = params
}

/** A notification's page was opened: its name, the kind of content and where it leads. */
class PageOpenedEvent(pageName: String, pageType: EventType, url: String) : TrackingEvent("notification_open") {
  private val params = pageParams(pageName, pageType, url)
  override fun params(): Map<String, ParamValue?> = params
}

/** A notification was dismissed without opening its page. */
class PageDismissedEvent(pageName: String, pageType: EventType, url: String) : TrackingEvent("notification_dismiss") {
  private val params = pageParams(pageName, pageType, url)
  override fun params(): Map<String, ParamValue?> = params
}

/** The search bar got focus. */
class SearchBarFocusedEvent : TrackingEvent("search_bar_focus") {
  override fun params(): Map<String, ParamValue?> = emptyMap()
}

/** The search icon at the end of the search bar was tapped. */
class SearchBarTrailingIconClickedEvent : TrackingEvent("search_bar_icon_click") {
  override fun params(): Map<String, ParamValue?> = emptyMap()
}

private fun pageParams(pageName: String, pageType: EventType, url: String) = mapOf(
  "page_name" to ParamValue(pageName),
  "content_type" to ParamValue(pageType.name.lowercase()),
  "location" to ParamValue(url),
)
