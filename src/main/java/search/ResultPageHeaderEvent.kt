package search

import analytics.ParamValue
import com.google.firebase.analytics.FirebaseAnalytics.Event
import com.google.firebase.analytics.FirebaseAnalytics.Param
import tracking.TrackingEvent

/** The header of a search result page: the searched text, how many products were found and the card. */
class ResultPageHeaderEvent(searchedText: String?, productsCount: Int, resultCardName: String) :
    TrackingEvent(Event.VIEW_SEARCH_RESULTS) {
    private val params = mapOf(
        Param.SEARCH_TERM to searchedText?.let(::ParamValue),
        "result_count" to ParamValue(productsCount.toString()),
        "result_card_name" to ParamValue(resultCardName),
    )
    override fun params(): Map<String, ParamValue?> = params
}
