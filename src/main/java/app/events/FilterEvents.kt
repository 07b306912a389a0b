package app.events

import analytics.ParamValue
import tracking.TrackingEvent

/** A value of a filter facet was chosen. */
class FilterValueSelectedEvent(facetName: String, valueName: String) : TrackingEvent("filter_select") {
    private val params = mapOf("facet_name" to ParamValue(facetName), "facet_value" to ParamValue(valueName))
    override fun params(): Map<String, ParamValue?> = params
}

/** A filter facet was opened (expanded true) or closed. */
class FacetToggledEvent(facetName: String, expanded: Boolean) : TrackingEvent("facet_toggle") {
    private val params = mapOf("facet_name" to ParamValue(facetName), "expanded" to ParamValue(expanded.toString()))
    override fun params(): Map<String, ParamValue?> = params
}

/** The pickup store list was shown with [stores]: how many there were. */
class StoreListViewed(stores: List<*>) : TrackingEvent("store_list_view") {
    private val params = mapOf("store_count" to ParamValue(stores.size.toString()))
    override fun params(): Map<String, ParamValue?> = params
}
