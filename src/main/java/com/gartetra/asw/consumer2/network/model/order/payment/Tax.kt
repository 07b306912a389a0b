package com.gartetra.asw.consumer2.network.model.order.payment

/** API model, read from JSON with Gson. */
data class Tax(
  val code: String? = null,
  val value: Double? = null,
)
