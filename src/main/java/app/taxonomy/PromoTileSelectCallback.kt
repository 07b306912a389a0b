/*
 * Handles a click on one promotion tile. It first reports a SELECT promotion event through
 * onTrackPromo, with missing image names or title sent as empty strings. It then forwards the
 * tile's store-only flag and the string it received to onTileClick.
 */
package app.taxonomy

import tracking.AnalyticsHelper
import tracking.ItemAction

internal class PromoTileSelectCallback(
        private val onTrackPromo: (String, String, Int, String, String, tracking.ItemAction) -> Unit,
        private val tile: com.gartetra.asw.consumer2.network.model.promotion.PromotionTile,
        private val index: Int,
        private val tiles: List<List<com.gartetra.asw.consumer2.network.model.promotion.PromotionTile>>, 
        private val tileList: List<com.gartetra.asw.consumer2.network.model.promotion.PromotionTile>, 
        private val category: String, 
        private val onTileClick: (Boolean, String) -> kotlin.Unit): (String) -> Unit {
        override fun invoke(it: String) {
            with(tile) {
                // Example: the second tile (index 1) of the third row (indexOf 2) is reported at
                // position 3.
                onTrackPromo.invoke(
                    AnalyticsHelper.imageNameFromUrl(localizedUrlLink) ?: "",
                    title ?: "",
                    index + tiles.indexOf(tileList),
                    "plp_" + category + "_banner",
                    AnalyticsHelper.imageNameFromUrl(image?.url) ?: "",
                    ItemAction.SELECT,
                )
                // A null storeOnly is sent as false.
                onTileClick.invoke(storeOnly ?: false, it)
            }
        }
    }
