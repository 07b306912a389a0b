package com.gartetra.asw.consumer2.network.model.store

/** API model, read from JSON with Gson. */
data class WeekdayOpening(
  val weekDay: String? = null,
  val openingTime: String? = null,
  val closingTime: String? = null,
  val closed: Boolean? = null,
)
