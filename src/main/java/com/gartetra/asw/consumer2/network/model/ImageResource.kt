package com.gartetra.asw.consumer2.network.model

/** API model, read from JSON with Gson. */
data class ImageResource(
  val url: String? = null,
  val format: ImageFormat? = null,
  val imageType: ImageType? = null,
  val altText: String? = null,
)
