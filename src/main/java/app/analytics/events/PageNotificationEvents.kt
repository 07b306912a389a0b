package app.analytics.events

import analytics.ParamValue
import analytics.putParam
import events.EventType
import tracking.TrackingEvent

/** A page shown as a notification (e.g. a countdown) was posted to the customer. */
class PageOpenedEvent(
    private val pageName: String,
    private val pageType: EventType,
    private val url: String,
) : TrackingEvent("page_opened") {
    override fun params(): Map<String, ParamValue> = pageParams(pageName, pageType, url)
}

/** The customer swiped such a notification away. */
class PageDismissedEvent(
    private val pageName: String,
    private val pageType: EventType,
    private val url: String,
) : TrackingEvent("page_dismissed") {
    override fun params(): Map<String, ParamValue> = pageParams(pageName, pageType, url)
}

private fun pageParams(pageName: String, pageType: EventType, url: String): Map<String, ParamValue> =
    mutableMapOf<String, ParamValue>().apply {
        putParam("page_name", pageName)
        putParam("page_type", pageType.name.lowercase())
        putParam("url", url)
    }
