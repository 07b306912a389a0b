/*
 * Maps a PromotionBannerTwo to a view-promotion event, copying its fields and taking the location
 * id from its location.
 */
package promotion.tracking

import promotion.PromotionBannerTwo

fun PromotionBannerTwo.toViewPromotionEvent(): ViewPromotionEvent =
    ViewPromotionEvent(
        promotionId = promotionId,
        promotionName = promotionName,
        creativeName = creativeName,
        creativeSlot = creativeSlot,
        locationId = location.locationId,
    )
