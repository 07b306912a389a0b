package com.gartetra.asw.consumer2.network.model

enum class ImageFormat {
  PRODUCT, THUMBNAIL, ZOOM, CART_ICON
}
