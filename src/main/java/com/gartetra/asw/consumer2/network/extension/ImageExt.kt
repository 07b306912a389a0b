package com.gartetra.asw.consumer2.network.extension

import com.gartetra.asw.consumer2.network.model.ImageResource
import com.gartetra.asw.consumer2.network.model.ImageType

/** The image marked PRIMARY, or null when there is none. */
fun List<ImageResource>.getPrimaryImageOrNull(): ImageResource? = firstOrNull { it.imageType == ImageType.PRIMARY }
