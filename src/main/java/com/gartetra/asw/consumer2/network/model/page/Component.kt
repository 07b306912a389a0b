package com.gartetra.asw.consumer2.network.model.page

/** API model, read from JSON with Gson. */
data class Component(
  val uid: String? = null,
  val typeCode: String? = null,
  val name: String? = null,
)
