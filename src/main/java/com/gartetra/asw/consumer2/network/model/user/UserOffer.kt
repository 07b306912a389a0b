package com.gartetra.asw.consumer2.network.model.user

import app.ui.lantavik.Offer

/** API model, read from JSON with Gson: the user's personal offers, grouped by category. */
data class UserOffer(
  val offers: List<Offer>? = null,
) {
  /** One personal offer: activated once the user has switched it on, redeemed once used in a store. */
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
