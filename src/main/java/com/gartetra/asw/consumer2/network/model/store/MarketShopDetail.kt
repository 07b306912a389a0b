package com.gartetra.asw.consumer2.network.model.store

/** API model, read from JSON with Gson. */
data class MarketShopDetail(
  val id: String? = null,
  val name: String? = null,
  val description: String? = null,
  val grade: Double? = null,
)
