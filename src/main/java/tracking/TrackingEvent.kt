package tracking

import analytics.ParamValue

/**
 * An analytics event: the Firebase Analytics event name and its parameters. A null value is not
 * sent.
 */
abstract class TrackingEvent(eventName: String) {
    val name: String = eventName

    abstract fun params(): Map<String, ParamValue?>
}
