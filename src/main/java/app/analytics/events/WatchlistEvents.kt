package app.analytics.events

import analytics.ParamValue
import events.EventType
import tracking.TrackingEvent

/** A CMS item (a countdown) whose notification the customer turned on: its header, name, kind and where. */
class AddToWatchlist(header: String, name: String, contentType: EventType, location: String) :
    TrackingEvent("add_to_watchlist") {
    private val params = watchlistParams(header, name, contentType, location)
    override fun params() = params
}

/** A CMS item whose notification the customer turned off. */
class RemoveFromWatchlist(header: String, name: String, contentType: EventType, location: String) :
    TrackingEvent("remove_from_watchlist") {
    private val params = watchlistParams(header, name, contentType, location)
    override fun params() = params
}

private fun watchlistParams(header: String, name: String, contentType: EventType, location: String) = mapOf(
    "item_name" to ParamValue(header),
    "component_name" to ParamValue(name),
    "content_type" to ParamValue(contentType.name.lowercase()),
    "location" to ParamValue(location),
)
