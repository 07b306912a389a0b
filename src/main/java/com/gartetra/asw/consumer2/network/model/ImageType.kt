/*
 * Kind of an ImageResource; Gson reads it by exact constant name.
 */
package com.gartetra.asw.consumer2.network.model

enum class ImageType {
    PRIMARY, GALLERY
}
