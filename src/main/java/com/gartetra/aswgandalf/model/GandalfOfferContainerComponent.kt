package com.gartetra.aswgandalf.model

/** Lists the offer categories (component uids, space separated) in the order they are shown. */
data class GandalfOfferContainerComponent(
    val offerCategories: String? = null,
) : GandalfComponent()
