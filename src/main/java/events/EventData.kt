package events

import analytics.ParamValue
import analytics.putParam
import tracking.TrackingEvent

/**
 * An event under its own name (e.g. a countdown notification that was opened) with the text that
 * was clicked, the kind of content and where it was shown.
 */
class EventData(
    eventName: String,
    private val clickText: String,
    private val type: EventType,
    private val location: String,
) : TrackingEvent(eventName) {
    override fun params(): Map<String, ParamValue> =
        mutableMapOf<String, ParamValue>().apply {
            putParam("click_text", clickText)
            putParam("content_type", type.name.lowercase())
            putParam("location", location)
        }
}
