package com.gartetra.asw.consumer2.network.model.product

import com.gartetra.asw.consumer2.network.model.ImageResource

/** API model, read from JSON with Gson. */
data class PromotionBadge(
    val headline: String? = null,
    val image: ImageResource? = null,
)
