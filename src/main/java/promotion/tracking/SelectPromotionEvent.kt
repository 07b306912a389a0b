/*
 * Defines the select-promotion analytics event on top of TrackingEvent, using Firebase's standard
 * event name. Each params() call builds a fresh map of the five promotion fields under Firebase's
 * standard parameter keys, filled through putParam.
 */
package promotion.tracking

import analytics.ParamValue
import analytics.putParam
import com.google.firebase.analytics.FirebaseAnalytics
import tracking.TrackingEvent

/**
 * Tracking event for a promotion being selected.
 */
class SelectPromotionEvent(
    private val promotionId: String,
    private val promotionName: String,
    private val creativeName: String,
    private val creativeSlot: String,
    private val locationId: String,
) : TrackingEvent(
    eventName = FirebaseAnalytics.Event.SELECT_PROMOTION,
) {
    /**
     * The map is new on every call, so callers may keep or change it without affecting later
     * events.
     */
    override fun params(): Map<String, ParamValue> =
        mutableMapOf<String, ParamValue>().apply {
            putParam(FirebaseAnalytics.Param.PROMOTION_ID, promotionId)
            putParam(FirebaseAnalytics.Param.PROMOTION_NAME, promotionName)
            putParam(FirebaseAnalytics.Param.CREATIVE_NAME, creativeName)
            putParam(FirebaseAnalytics.Param.CREATIVE_SLOT, creativeSlot)
            putParam(FirebaseAnalytics.Param.LOCATION_ID, locationId)
        }
}
