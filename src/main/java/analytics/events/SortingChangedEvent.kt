package analytics.events

import analytics.ParamValue
import analytics.putParam
import tracking.TrackingEvent

/**
 * The sorting of a product list was changed; sortingType is the label of the chosen sorting.
 */
class SortingChangedEvent(private val sortingType: String) : TrackingEvent("sorting_changed") {
    override fun params(): Map<String, ParamValue> =
        mutableMapOf<String, ParamValue>().apply { putParam("sorting_type", sortingType) }
}
