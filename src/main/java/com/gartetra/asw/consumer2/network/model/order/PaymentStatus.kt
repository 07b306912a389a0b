package com.gartetra.asw.consumer2.network.model.order

/** API model, read from JSON with Gson. */
data class PaymentStatus(
  val status: String? = null,
  val resultCode: String? = null,
)
