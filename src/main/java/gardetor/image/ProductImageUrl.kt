package gardetor.image

import com.gartetra.gardetor.network.model.GardetorItem

/** The image shown for a bundle item: its product's list image, or none. */
fun productImageUrl(item: GardetorItem): String? = item.product.imagePLPUrl?.takeIf { it.isNotBlank() }
