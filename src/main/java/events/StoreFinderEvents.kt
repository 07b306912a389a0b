package events

import analytics.ParamValue
import analytics.putParam
import tracking.TrackingEvent

/** The store finder was opened. */
class StoreFinderViewed : TrackingEvent("store_finder_view") {
    override fun params(): Map<String, ParamValue?> = emptyMap()
}

/** A store's marker was tapped on the map. */
class StoreMarkerClicked(private val storeId: String?) : TrackingEvent("store_marker_click") {
    override fun params(): Map<String, ParamValue?> = mutableMapOf<String, ParamValue>().apply { storeId?.let { putParam("store_id", it) } }
}

/** A store was chosen from the map card or the list. */
class StoreSelected(private val storeId: String?) : TrackingEvent("store_select") {
    override fun params(): Map<String, ParamValue?> = mutableMapOf<String, ParamValue>().apply { storeId?.let { putParam("store_id", it) } }
}

/** The store search field got focus. */
class StoreSearchViewEvent : TrackingEvent("store_search_view") {
    override fun params(): Map<String, ParamValue?> = emptyMap()
}
