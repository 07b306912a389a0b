package com.gartetra.asw.consumer2.network.model.user

import app.ui.lantavik.Offer

/**
 * The user's personal offers (GET users/{userId}/offers): one [Offer] per offer category, each
 * with the category's offers ([Category]).
 */
data class UserOffer(
    val offers: List<Offer>? = null,
) {
    /** One personal offer: its number (the promotion it activates), texts, image, validity and state. */
    data class Category(
        val number: String? = null,
        val titleText: String? = null,
        val image: String? = null,
        val cta: String? = null,
        val validTo: String? = null,
        val activated: Boolean? = null,
        val redeemed: Boolean? = null,
    )
}
