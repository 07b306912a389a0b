package com.gartetra.asw.consumer2.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** API model, read from JSON with Gson; parcelled into screen arguments. */
@Parcelize
data class ImageResource(
    val url: String? = null,
    val format: ImageFormat? = null,
    val imageType: ImageType? = null,
    val altText: String? = null,
) : Parcelable
