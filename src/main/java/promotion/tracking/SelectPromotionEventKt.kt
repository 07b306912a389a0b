/*
 * Maps a PromotionBannerOne to a select-promotion event, copying its fields and taking the
 * location id from its location.
 */
package promotion.tracking

import promotion.PromotionBannerOne

fun PromotionBannerOne.toSelectPromotionEvent(): SelectPromotionEvent =
    SelectPromotionEvent(
        promotionId = promotionId,
        promotionName = promotionName,
        creativeName = creativeName,
        creativeSlot = creativeSlot,
        locationId = location.locationId,
    )
