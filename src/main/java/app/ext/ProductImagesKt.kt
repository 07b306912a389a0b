/*
 * Picks an image URL from a product's images by format and type, and builds a player embed URL for
 * a video.
 */
package app.ext

import com.gartetra.asw.consumer2.network.model.ImageFormat
import com.gartetra.asw.consumer2.network.model.ImageType
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.product.VideoMedia

fun Product.getPrimaryImageUrl(): String? {
	// Tries the PLP format first, then PRODUCT, then the first image of any format.
	return getImageUrl(ImageFormat.PLP)
		?: getImageUrl(ImageFormat.PRODUCT)
		?: images?.firstOrNull()?.url
}

fun Product.getImageUrl(format: ImageFormat): String? {
	// Within the format, a PRIMARY image is preferred; otherwise the first one is used. A null
	// list or no match gives null.
	val xs = images ?: return null
	val xxs = xs.filter { it.format == format }
	return (xxs.firstOrNull{ it.imageType == ImageType.PRIMARY} ?: xxs.firstOrNull())?.url
}

fun Product.getSkuOrCode(): String? {
	return defaultSku ?: code
}

/**
 * Get URL iframe to play a video
 */
fun VideoMedia?.getVideoEmbedUrl(): String? {
	// Only these two sources give a URL, with sourceID inserted into it. Null media gives null.
	return when (this?.source) {
		"VIMEO" -> "https://player.vimeo.com/video/$sourceID?autoplay=1&loop=1&autopause=0"
		"YOUTUBE" -> "https://www.youtube.com/embed/$sourceID?autoplay=1"
		else -> null
	}

}
