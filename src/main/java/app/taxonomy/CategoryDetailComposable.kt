/*
 * Shows a category's promotion tiles as a vertical list of two-tile rows, with a semi-transparent
 * loading overlay on top while the state says it is loading. showCategoryDetail owns the list's
 * scroll state and reports to isPageScrolled whether the list has scrolled past its first row.
 * renderCategoryContent and addCategoryItems then pass the tiles, category and the click and
 * tracking callbacks down to TileRowContent, one call per row.
 */
package app.taxonomy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.common.Loading
import com.gartetra.asw.consumer2.network.model.promotion.PromotionTile

@Composable
fun showCategoryDetail(
    modifier: Modifier = Modifier,
    category: String,
    uiState: CategoryDetailState,
    onTileClick: (isStoreOnly: Boolean, screenName: String) -> Unit,
    isPageScrolled: (Boolean) -> Unit,
    onTrackPromo: (String, String, Int, String, String, tracking.ItemAction) -> Unit
) {
    val listState = rememberLazyListState()

    // Remembered and wrapped in derivedStateOf, so readers are notified only when the index value
    // itself changes.
    val firstVisibleItemIndex by remember {
        derivedStateOf {
            listState.firstVisibleItemIndex
        }
    }

    // Keyed on the index, the effect runs once on first composition, reporting false at index 0,
    // and again on each index change. A partial scroll inside the first row keeps the index at 0,
    // so true is reported only once that row is fully out of view.
    LaunchedEffect(firstVisibleItemIndex) {
        isPageScrolled.invoke(firstVisibleItemIndex > 0)
    }

    renderCategoryContent(modifier, category, uiState, listState, onTileClick, onTrackPromo)
}

@Composable
private fun renderCategoryContent(
    modifier: Modifier,
    category: String,
    uiState: CategoryDetailState,
    listState: LazyListState,
    onTileClick: (Boolean, String) -> Unit,
    onTrackPromo: (String, String, Int, String, String, tracking.ItemAction) -> Unit
) {
    Box(modifier.fillMaxSize()) {
        // With null tiles no list is composed, so at most the overlay shows; an empty list
        // composes a list with no rows.
        uiState.tiles?.let {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(top = 16.dp, bottom = 16.dp)
            ) {
                addCategoryItems(it, onTrackPromo, category, onTileClick, this)
            }
        }

        // Composed after the list inside the Box, the overlay is drawn over it and covers the
        // whole area.
        if (uiState.isLoading)
            Loading(
                modifier = Modifier.fillMaxSize().background(Color.LightGray.copy(alpha = 0.5f)),
                strokeWidth = 40.dp
            )
    }
}

private fun addCategoryItems(
    list: List<PromotionTile>,
    onTrackPromo: (String, String, Int, String, String, tracking.ItemAction) -> Unit,
    category: String,
    onTileClick: (Boolean, String) -> Unit,
    lazyColumn: LazyListScope
) {
    // Tiles are shown two per row.
    val tiles = list.chunked(2)

    with(lazyColumn) {
        // Example: five tiles chunk into [a,b], [c,d] and [e], giving a count of 3 whose last row
        // holds one tile.
        items(
            count = tiles.size
        ) { index ->
            val tileList = tiles[index]

            // The full row list is passed as well so the tile callbacks can find this row's
            // position in it.
            TileRowContent(onTrackPromo, tiles, category, onTileClick, tileList)
        }
    }
}
