package com.gartetra.asw.consumer2.network.model

import com.google.gson.annotations.SerializedName

/** The size an image is cut for. */
enum class ImageFormat {
    @SerializedName("product") PRODUCT,
    @SerializedName("plp") PLP,
    @SerializedName("thumbnail") THUMBNAIL,
    @SerializedName("zoom") ZOOM,
    @SerializedName("cartIcon") CART_ICON,
}
