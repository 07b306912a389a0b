/*
 * Shows a horizontally scrolling row of promotion tiles, followed by a header tile when a
 * promotions group is given. KVPromotionsCarousel sets the row's padding and spacing and passes
 * every callback to addPromotionItems, which builds the items. Each tile reports a VIEW event when
 * trackVisibility reports it as visible, and a SELECT event before its click is forwarded. Tile
 * sizes can be reported through onTileSize, and a tileSize passed back in sets the header height.
 */
package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.lantavik.components.pxToDp
import app.taxonomy.CategoryPromotionsComposables
import app.taxonomy.PromotionsHeaderTile
import app.ui.utils.SizeAxis
import app.ui.utils.trackVisibility
import com.gartetra.asw.consumer2.network.model.promotion.CategoryPromotions
import com.gartetra.asw.consumer2.network.model.promotion.PromotionTile
import tracking.AnalyticsHelper
import tracking.ItemAction

/**
 * Analytics values are computed inside each item's lambda, so every event carries that tile's own
 * index, title and image.
 */
private fun LazyListScope.addPromotionItems(
    tiles: List<PromotionTile>,
    promotions: CategoryPromotions?,
    onTrackPromo: (String, String, Int, String, String, ItemAction) -> Unit,
    onTileClick: (Boolean, String) -> Unit,
    onTileSize: (IntSize) -> Unit,
    sizeTracking: Boolean,
    onInactiveTileClick: (String) -> Unit,
    onHeaderClick: ((String, String) -> Unit)?,
    tileSize: IntSize?
) {
    // The parts are joined with underscores: a title of Shoes gives plp_Shoes_banner, and a
    // missing group or title gives plp__banner.
    val listNameTrack: String = "plp" +"_"+ (promotions?.title ?: "") + "_banner"
    itemsIndexed(tiles) { index, tile ->
        val localizedUrlLink = tile.localizedUrlLink
        val tileTitle = tile.title ?: ""
        var tileModifier = Modifier
            .trackVisibility(99, SizeAxis.WIDTH) {
                if (it) {
                    // A missing promotion id or image name becomes an empty string, so
                    // onTrackPromo never receives null.
                    val code =
                        AnalyticsHelper.promotionIdOf(
                            localizedUrlLink
                        ).orEmpty()
                    val name = tileTitle
                    val list = listNameTrack
                    val creative = AnalyticsHelper.imageNameFromUrl(tile.image?.url).orEmpty()
                    onTrackPromo(
                        code,
                        name,
                        index,
                        list,
                        creative,
                        ItemAction.VIEW
                    )
                }
            }
        // When sizeTracking is false, no size callback is attached and this row never calls
        // onTileSize.
        if (sizeTracking) {
            tileModifier = tileModifier
                .onSizeChanged { intSize ->
                    onTileSize(intSize)
                }
        }
        // The click sends SELECT with the same values as the view event, then forwards the flag
        // and url to onTileClick.
        CategoryPromotionsComposables.PromotionComposable(
            modifier = tileModifier,
            tile = tile,
            onClick = { flag, url ->
                val code =
                    AnalyticsHelper.promotionIdOf(
                        localizedUrlLink
                    ).orEmpty()
                val name = tileTitle
                val list = listNameTrack
                val creative = AnalyticsHelper.imageNameFromUrl(tile.image?.url).orEmpty()
                onTrackPromo(
                    code,
                    name,
                    index,
                    list,
                    creative,
                    ItemAction.SELECT
                )
                onTileClick(flag, url)
            },
            onInactiveTileClick = onInactiveTileClick
        )
    }
    if (promotions != null) {
        item {
            // The header takes the measured height of the tiles, when known
            val headerHeight = tileSize?.height?.let { pxToDp(it) }
            val headerModifier = headerHeight?.let { Modifier.height(it) } ?: Modifier
            PromotionsHeaderTile(
                headerModifier,
                promotions.title ?: ""
            ) {
                // With no onHeaderClick the header does nothing when tapped. A missing title or
                // id is passed as an empty string.
                onHeaderClick?.invoke(
                    promotions.title ?: "",
                    promotions.id ?: ""
                )
            }
        }
    }
}

/**
 * The header height follows the tiles only if the caller stores the size reported through
 * onTileSize and passes it back as tileSize.
 */
@Composable
fun KVPromotionsCarousel(
    modifier: Modifier = Modifier,
    tiles: List<PromotionTile>,
    promotions: CategoryPromotions? = null,
    tileSize: IntSize? = null,
    sizeTracking: Boolean = true,
    onTileSize: (IntSize) -> Unit,
    onTileClick: (Boolean, String) -> Unit,
    onHeaderClick: ((String, String) -> Unit)? = null,
    onInactiveTileClick: (String) -> Unit,
    onTrackPromo: (String, String, Int, String, String, ItemAction) -> Unit
) {
    // The spacing applies between all items, including the header, and vertical centering keeps a
    // header of a different height aligned with the tiles.
    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            addPromotionItems(
                tiles = tiles,
                promotions = promotions,
                onTileClick = onTileClick,
                onTileSize = onTileSize,
                onInactiveTileClick = onInactiveTileClick,
                sizeTracking = sizeTracking,
                onHeaderClick = onHeaderClick,
                tileSize = tileSize,
                onTrackPromo = onTrackPromo
            )
        }
    )
}
