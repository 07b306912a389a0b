package com.gartetra.asw.consumer2.network.model.wishlist

import com.gartetra.asw.consumer2.network.model.product.Product

/** API model, read from JSON with Gson. */
data class WishListEntry(
    val entryNumber: Int? = null,
    val product: Product? = null,
    val addedDate: String? = null,
)
