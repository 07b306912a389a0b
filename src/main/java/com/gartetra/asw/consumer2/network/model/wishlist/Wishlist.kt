package com.gartetra.asw.consumer2.network.model.wishlist

/** The user's wishlist. */
data class Wishlist(
    val entries: List<WishListEntry>? = null,
)
