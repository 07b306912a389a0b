package gardetor.compose

import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.gardetor.network.model.GardetorBundle
import com.gartetra.gardetor.network.model.GardetorItem

/** What the bundle sheet asks of the bundle use case for one item of a bundle. */
sealed class ComposeCallback {
    abstract val bundle: GardetorBundle
    abstract val item: GardetorItem

    /** Picks or unpicks the item. */
    data class ToggleSelection(
        override val bundle: GardetorBundle,
        override val item: GardetorItem,
    ) : ComposeCallback()

    /** Sets the item's quantity. */
    data class UpdateQuantity(
        override val bundle: GardetorBundle,
        override val item: GardetorItem,
        val quantity: Int,
    ) : ComposeCallback()

    /** Swaps the item for one of its alternatives; none chosen leaves it. */
    data class ReplaceAlternative(
        override val bundle: GardetorBundle,
        override val item: GardetorItem,
        val replacement: GardetorItem?,
    ) : ComposeCallback()
}

/** The code a bundle item takes from the product fetched for it. */
fun productCodeOf(product: Product): String? = product.code
