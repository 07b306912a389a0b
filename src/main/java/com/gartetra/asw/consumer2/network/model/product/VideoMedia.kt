package com.gartetra.asw.consumer2.network.model.product

/** API model, read from JSON with Gson. */
data class VideoMedia(
    val url: String? = null,
    val code: String? = null,
    val source: String? = null,
    val sourceID: String? = null,
    val thumbnailUrl: String? = null,
)
