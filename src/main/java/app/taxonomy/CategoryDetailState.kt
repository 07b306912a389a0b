/*
 * Immutable snapshot of the category detail screen: loading flag, optional error, promotion tiles
 * and creation time.
 */
package app.taxonomy

import errors.CheckoutError
import com.gartetra.asw.consumer2.network.model.promotion.PromotionTile

data class CategoryDetailState(
    val isLoading: Boolean = false,
    val error: CheckoutError? = null,
    val tiles: List<PromotionTile>? = null,
    val timestamp: Long = System.currentTimeMillis(),
)
