package promotion

import analytics.ParamValue
import com.google.firebase.analytics.FirebaseAnalytics.Event
import com.google.firebase.analytics.FirebaseAnalytics.Param
import tracking.TrackingEvent

/** A promotion (banner, tile) that was tapped, in its 1-based creative slot. */
class PromotionClickEvent(promotionId: String?, promotionName: String?, creative: String?, creativeSlot: String) :
    TrackingEvent(Event.SELECT_PROMOTION) {
    private val params = promotionParams(promotionId, promotionName, creative, creativeSlot)
    override fun params(): Map<String, ParamValue?> = params
}

/** A promotion that was shown, in its 1-based creative slot. */
class PromotionViewEvent(promotionId: String?, promotionName: String?, creative: String?, creativeSlot: String) :
    TrackingEvent(Event.VIEW_PROMOTION) {
    private val params = promotionParams(promotionId, promotionName, creative, creativeSlot)
    override fun params(): Map<String, ParamValue?> = params
}

private fun promotionParams(promotionId: String?, promotionName: String?, creative: String?, creativeSlot: String) = mapOf(
    Param.PROMOTION_ID to promotionId?.let(::ParamValue),
    Param.PROMOTION_NAME to promotionName?.let(::ParamValue),
    Param.CREATIVE_NAME to creative?.let(::ParamValue),
    Param.CREATIVE_SLOT to ParamValue(creativeSlot),
)

/** A retail media banner that was tapped: its name, format (promotion_type), slot and image name. */
class PromotionBannerOne(name: String, promotion_type: String?, creative_slot: String, creative_name: String?) :
    TrackingEvent(Event.SELECT_PROMOTION) {
    private val params = bannerParams(name, promotion_type, creative_slot, creative_name)
    override fun params(): Map<String, ParamValue?> = params
}

/** A retail media banner that was shown. */
class PromotionBannerTwo(name: String, promotion_type: String?, creative_slot: String, creative_name: String?) :
    TrackingEvent(Event.VIEW_PROMOTION) {
    private val params = bannerParams(name, promotion_type, creative_slot, creative_name)
    override fun params(): Map<String, ParamValue?> = params
}

private fun bannerParams(name: String, promotionType: String?, creativeSlot: String, creativeName: String?) = mapOf(
    Param.PROMOTION_NAME to ParamValue(name),
    "promotion_type" to promotionType?.let(::ParamValue),
    Param.CREATIVE_SLOT to ParamValue(creativeSlot),
    Param.CREATIVE_NAME to creativeName?.let(::ParamValue),
)
