package app.analytics.events

import analytics.ParamValue
import tracking.TrackingEvent

/** The medication guide of a store was opened; the store's external id where known. */
class AnalyticsData(storeExternalId: String?) : TrackingEvent("med_guide_click") {
    private val params = mapOf("store_id" to storeExternalId?.let(::ParamValue))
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
