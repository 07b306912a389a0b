/*
 * Draws one row of a product grid from rows already chunked into items, kept alongside a paged
 * source of the same entries. renderItem first touches the paged source at this row's flat
 * positions. It then draws a top banner, a mid banner, or a row of product tiles, depending on the
 * entries' rendering types. Each tile reports its visibility to trigger impression tracking. Open
 * and cart actions go through a tracking call on state before reaching the constructor callbacks.
 * Tile positions come from pageIndex times the grid's per-row count plus the position inside the
 * row.
 */
package app.ui.plp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.gartetra.asw.consumer2.network.model.product.Product
import ui.criteo.CriteoBanner
import app.ui.common.KVProductGridEntryByState
import app.ui.common.bottomBorder
import app.ui.utils.trackVisibility
import ui.gandalf.composable.visibleEffect
import kotlinx.coroutines.CoroutineScope
import app.offers.ProductUiState
import androidx.paging.compose.LazyPagingItems
import com.gartetra.criteo.model.CriteoPlacementDetail
import state.ProductListState
import app.ui.plp.ProductListViewModel.ProductListUiState

/**
 * Renders either:
 * - a list of products (chunked by row), or
 * - a special banner (Top/Mid) built from the first entry when any entry of the row has a banner rendering type.
 */
class ProductListItemsContent(
    private val items: List<List<ProductUiState>>,
    private val pagedItems: LazyPagingItems<*>,
    private val onBannerClick: (String?) -> Unit,
    private val onCriteoEvent: (CriteoPlacementDetail?, String?) -> Unit,
    private val state: ProductListState,
    private val uiState: ProductListUiState,
    private val listState: LazyListState,
    private val viewModelScope: CoroutineScope,
    private val configurationsControllerLazy: Lazy<Any?>,
    private val onProductClick: (Product, Int) -> Unit,
    private val onAddToCart: (Int) -> Unit,
    private val onSelect: (String?) -> Unit,
    private val onAddToList: (ProductUiState, Product, Int) -> Unit,
    private val onBanner: () -> Unit,
    private val onFavoriteClick: (Product) -> Unit,
) {
    @Composable
    fun renderItem(pageIndex: Int, rowProducts: List<ProductUiState>) {
        // The size is read from items rather than rowProducts, so pageIndex must be a valid index
        // into items or this throws before anything is drawn.
        val rowSize = items[pageIndex].size

        // Access each entry of the row in the paged source; failures are ignored.
        for (i in 0 until rowSize) {
            // LazyPagingItems.get, unlike peek, tells Paging which positions were accessed so it
            // can load further pages. Rows sizes [2, 2, 1] with pageIndex 2 give flat index 4. Any
            // exception, such as an index past the loaded count, is swallowed so the row still
            // renders.
            try {
                // The flat index is the total size of all earlier rows, plus the position.
                pagedItems.get(items.take(pageIndex).sumOf { it.size } + i)
            } catch (e: Throwable) {
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Special banners (any entry of the row has a banner rendering type)
            if (rowProducts.any { it.plpRenderingType == PlpRenderingType.TOP_BANNER }) {
                // The banner is built from the row's first entry, even when a later entry carries
                // the banner type. The indexOf of that entry passed below is therefore 0.
                val bannerProduct = rowProducts.firstOrNull()
                if (bannerProduct != null) {
                    val placement = bannerProduct.rendering
                    // The app redirect is preferred and the web redirect used as fallback. Either
                    // may be null, and the result is used both as the banner title and as the
                    // click argument.
                    val redirectUrl = placement?.redirectUrlApp ?: placement?.redirectUrl

                    // Top banner layout: 16dp above, a 50dp-tall banner, then 16dp below.
                    Spacer(modifier = Modifier.height(16.dp))

                    CriteoBanner(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp),
                        title = redirectUrl,
                        imageUrl = placement?.mobileBackgroundImage ?: placement?.backgroundImage,
                        index = rowProducts.indexOf(bannerProduct),
                        beacon = bannerProduct.criteoBeacon,
                        onClick = { onBannerClick(redirectUrl) },
                        onViewBeacon = onCriteoEvent,
                    )

                    Spacer(modifier = Modifier.height(16.dp))
                }
            } else if (rowProducts.any { it.plpRenderingType == PlpRenderingType.MID_BANNER }) {
                val midBannerProduct = rowProducts.firstOrNull()
                if (midBannerProduct != null) {
                    val placement = midBannerProduct.rendering
                    val redirectUrl = placement?.redirectUrlApp ?: placement?.redirectUrl

                    // Mid banner layout: 24dp above, a 250dp-tall banner, then 16dp below. The
                    // content comes from the first entry, as with the top banner.
                    Spacer(modifier = Modifier.height(24.dp))

                    CriteoBanner(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(250.dp),
                        title = redirectUrl,
                        imageUrl = placement?.mobileBackgroundImage ?: placement?.backgroundImage,
                        index = rowProducts.indexOf(midBannerProduct),
                        beacon = midBannerProduct.criteoBeacon,
                        onClick = { onBannerClick(redirectUrl) },
                        onViewBeacon = onCriteoEvent,
                    )

                    Spacer(modifier = Modifier.height(16.dp))
                }
            } else {
                // Regular product row
                val isFirstRow = pageIndex == 0
                // IntrinsicSize.Max sizes the row to its tallest tile, so tiles of different
                // content heights line up. Only the row at pageIndex 0 gets a 1dp bottom border.
                val rowModifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max)
                    .then(
                        if (isFirstRow) {
                            Modifier.bottomBorder(
                                strokeWidth = 1.dp,
                                color = Color(0xFFDBDBDB),
                            )
                        } else {
                            Modifier
                        },
                    )

                Row(
                    modifier = rowModifier,
                    horizontalArrangement = Arrangement.Center,
                ) {
                    rowProducts.forEachIndexed { indexInRow, productItem ->
                        val product = productItem.product
                        // Assumes every earlier row held itemRowCount entries, unlike the flat
                        // paged index, which sums actual row sizes. With itemRowCount 2, pageIndex
                        // 3 and indexInRow 1 this gives 7.
                        val currentIndex = indexInRow + (state.gridLayout.itemRowCount * pageIndex)
                        // Holds the latest visibility reported for this tile. It is remembered per
                        // position in the row, so it survives recomposition.
                        var isClicked by remember { mutableStateOf(false) }

                        // Runs once the flag reported by the modifier below becomes true.
                        visibleEffect(isClicked) {
                            // Reports the impression with the same computed index that the click,
                            // cart and note callbacks use.
                            state.trackImpression(productItem, product, currentIndex)
                        }

                        // Each tile takes an equal weighted share of the row width. Quantity
                        // warnings are ignored, and the cart callback passes only the action's new
                        // quantity upward.
                        KVProductGridEntryByState(
                            modifier = Modifier
                                .weight(weight = 1f, fill = true)
                                .trackVisibility(50) {
                                    // The boolean delivered by the visibility tracker is stored
                                    // here, which re-keys the impression effect above.
                                    isClicked = it
                                },
                            productUiState = productItem,
                            showWarning = uiState.enableMultiplePromos,
                            isLoggedUser = productItem.isLoggedUser,
                            isOfflineNote = productItem.isOfflineNoteEnabled,
                            onOpen = {
                                state.trackProductClick(viewModelScope, configurationsControllerLazy, productItem, currentIndex)
                                onProductClick(product, currentIndex)
                            },
                            onUpdateCart = { action ->
                                state.trackAddToCart(viewModelScope, configurationsControllerLazy, productItem, product, currentIndex)
                                onAddToCart(action.newQuantity)
                            },
                            onToggleWishlist = { onFavoriteClick(product) },
                            onQuantityWarning = { },
                            onFastlaneInfoClick = onBanner,
                            onAddNote = { onAddToList(productItem, product, currentIndex) },
                            onClickUrl = onSelect,
                        )
                    }

                    // Fill remaining weights so the row keeps spacing when item count < itemsPerRow
                    repeat(state.gridLayout.itemRowCount - rowProducts.size) {
                        // Pads short rows with equal-weight spacers so tiles keep their column
                        // width. With itemRowCount 3 and one product, two spacers are added. A
                        // negative count adds none, because repeat runs zero times.
                        Spacer(modifier = Modifier.weight(weight = 1f, fill = true))
                    }
                }
            }
        }
    }
}
