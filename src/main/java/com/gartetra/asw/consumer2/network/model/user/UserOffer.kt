package com.gartetra.asw.consumer2.network.model.user

/** API model, read from JSON with Gson. */
data class UserOffer(
  val offers: List<String>? = null,
)
