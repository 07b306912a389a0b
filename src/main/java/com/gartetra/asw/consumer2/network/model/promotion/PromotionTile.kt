package com.gartetra.asw.consumer2.network.model.promotion

import com.gartetra.asw.consumer2.network.model.ImageResource

/** API model, read from JSON with Gson. */
data class PromotionTile(
    val code: String? = null,
    val title: String? = null,
    val subTitle: String? = null,
    val image: ImageResource? = null,
    val localizedUrlLink: String? = null,
    val available: Boolean? = null,
    val availabilityText: String? = null,
    val availabilityPopupText: String? = null,
    val storeOnly: Boolean? = null,
)
