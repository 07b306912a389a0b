/*
 * Reports a VIEW promotion event for one tile when invoked with true. The event carries the image
 * name taken from the link, the title, a row-plus-column position, a plp_<category>_banner slot
 * name and the image name taken from the image url. Missing values are sent as empty strings.
 */
package app.taxonomy

import tracking.AnalyticsHelper
import tracking.ItemAction

internal class PromoTileViewCallback(
        private val onTrackPromo: (String, String, Int, String, String, tracking.ItemAction) -> Unit,
        private val tile: com.gartetra.asw.consumer2.network.model.promotion.PromotionTile,
        private val index: Int,
        private val tiles: List<List<com.gartetra.asw.consumer2.network.model.promotion.PromotionTile>>, 
        private val tileList: List<com.gartetra.asw.consumer2.network.model.promotion.PromotionTile>, 
        private val category: String): (Boolean) -> Unit {
        override fun invoke(visible: Boolean) {
            with(tile) {
                // Calls with false send nothing.
                if (visible) {
                    // Example: the first tile of the second row reports 0 + 1 = 1. indexOf matches
                    // rows by equality, so a row equal to an earlier one takes that earlier row's
                    // index.
                    onTrackPromo.invoke(
                        AnalyticsHelper.imageNameFromUrl(localizedUrlLink) ?: "",
                        title ?: "",
                        index + tiles.indexOf(tileList),
                        "plp_" + category + "_banner",
                        AnalyticsHelper.imageNameFromUrl(image?.url) ?: "",
                        ItemAction.VIEW,
                    )
                }
            }
        }
    }
