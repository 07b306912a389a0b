package com.gartetra.asw.consumer2.network.model.selverel

/** API model, read from JSON with Gson. */
data class SelveRelProduct(
  val code: String? = null,
  val name: String? = null,
  val score: Double? = null,
)
