/*
 * Lays out one row of up to two promotion tiles with equal widths and matching heights, separated
 * by dividers. Each tile gets a visibility tracker backed by a PromoTileViewCallback and a click
 * handler made from a PromoTileSelectCallback. Both callbacks are remembered against their inputs,
 * so a new object is built only when one of those inputs changes.
 */
package app.taxonomy

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.components.tile.ImageTile
import app.lantavik.components.rememberImageUrl
import app.ui.utils.SizeAxis
import app.ui.utils.trackVisibility
import app.ui.theme.DividerColor
import com.gartetra.asw.consumer2.network.model.promotion.PromotionTile
import tracking.ItemAction

@Composable
internal fun TileRowContent(
    onTrackPromo: (String, String, Int, String, String, ItemAction) -> Unit,
    tiles: List<List<PromotionTile>>,
    category: String,
    onTileClick: (Boolean, String) -> Unit,
    tileList: List<PromotionTile>
) {
    // IntrinsicSize.Min gives the row the largest minimum intrinsic height of its children. Each
    // tile's fillMaxHeight and the vertical divider then stretch to that same height.
    Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
        tileList.forEachIndexed { tileIndex, tile ->
            Column(modifier = Modifier.weight(1f)) {
                ImageTile(
                    title = tile.title,
                    subTitle = tile.subTitle,
                    link = tile.localizedUrlLink,
                    availabilityText = tile.availabilityText,
                    buttonText = stringResource(2131951882),
                    imageUrl = rememberImageUrl(tile.image?.url),
                    modifier = Modifier.fillMaxHeight().trackVisibility(
                        99,
                        SizeAxis.HEIGHT,
                        remember(onTrackPromo, tile, tileIndex, tiles, tileList, category) {
                            PromoTileViewCallback(onTrackPromo, tile, tileIndex, tiles, tileList, category)
                        }
                    ),
                    fillMaxHeight = true,
                    showButton = true,
                    showAvailability = true,
                    onClick = remember(onTrackPromo, tile, tileIndex, tiles, tileList, category, onTileClick) {
                        PromoTileSelectCallback(onTrackPromo, tile, tileIndex, tiles, tileList, category, onTileClick)
                    },
                )
                // Each tile column ends with its own horizontal divider.
                HorizontalDivider(color = DividerColor)
            }

            // Separates the first tile of a row from the second one.
            if (tileIndex == 0) {
                VerticalDivider(color = DividerColor)
            }
            // A single tile keeps half of the row width.
            if (tileList.size == 1) {
                // For a lone tile the divider is drawn first and then this spacer takes the second
                // half. Example: the last row of five tiles shows its tile at half width.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
