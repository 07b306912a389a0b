package com.gartetra.asw.consumer2.network.model

/** API model, read from JSON with Gson. */
data class ImageResource(
  val url: String? = null,
  val format: String? = null,
  val imageType: String? = null,
  val altText: String? = null,
)
