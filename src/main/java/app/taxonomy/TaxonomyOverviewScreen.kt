/*
 * Lays out a tab's promotions in one scrolling column and reports scrolling and tracking back
 * through callbacks instead of holding that state itself. Optional rows come in a fixed order: top
 * text, a strip of category names, one carousel per category, rows of two grid tiles, then bottom
 * text. A tap on a category name goes out through onRequestCategoryScroll. A scroll arrives back
 * as uiState.scrollIndex, which is animated to and then consumed.
 */
package app.taxonomy

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.common.Loading
import tracking.ItemAction

/**
 * The promotions of the selected tab: the tab's categories, each with its carousel of tiles, or
 * (for a tab without the category view) all tiles in a grid of two, between the top and bottom
 * texts. A requested category scroll is done here and then consumed.
 */
@Composable
fun TaxonomyOverviewScreen(
    modifier: Modifier,
    uiState: ProductListerTaxonomyUiState,
    selectedTab: String?,
    trackPromo: Boolean,
    onTileClick: (Boolean, String) -> Unit,
    onCategoryClick: (urlLink: String, title: String, uid: String) -> Unit,
    onRequestCategoryScroll: (String) -> Unit,
    consumeScrollEvent: () -> Unit,
    isPageScrolled: (Boolean) -> Unit,
    onPromoTracked: () -> Unit,
    onTrackPromo: (String?, String?, Int, String, String?, ItemAction) -> Unit,
) {
    val listState = rememberLazyListState()
    // derivedStateOf turns the per-pixel scroll changes into a value that changes only when the
    // first visible index does, so the effect below restarts only then.
    val firstVisibleItemIndex by remember { derivedStateOf { listState.firstVisibleItemIndex } }
    LaunchedEffect(firstVisibleItemIndex) {
        // Reports true once the first row has scrolled past the top, and false when the list is
        // back at item 0.
        isPageScrolled(firstVisibleItemIndex > 0)
    }
    // The top text and the category names (when there are) come first, so a category's row is further.
    val offset = (if (uiState.topText != null) 1 else 0) + (if (!uiState.availableCategories.isNullOrEmpty()) 1 else 0)
    // Keyed on the index, so the effect restarts whenever a different index arrives. A null or
    // negative index does nothing.
    LaunchedEffect(uiState.scrollIndex) {
        uiState.scrollIndex?.takeIf { it >= 0 }?.let {
            // Example: with a top text and a category strip, offset is 2, so scrollIndex 0 scrolls
            // to list item 2, just past those two rows.
            listState.animateScrollToItem(it + offset)
            // animateScrollToItem suspends until the animation ends, so the event is consumed only
            // afterwards. If a new index cancels the effect first, this call is skipped.
            consumeScrollEvent()
        }
    }
    // A tab tap asks for the promotions shown to be tracked again.
    LaunchedEffect(trackPromo) {
        // The effect runs on each change of the flag, but only a true value calls back.
        if (trackPromo) onPromoTracked()
    }
    // Null becomes empty and slashes are removed. For example, a tab "a/b" is passed on as "ab" to
    // onCategoryClick and to each grid row.
    val category = selectedTab.orEmpty().replace("/", "")
    // An unavailable tile tells why in a dialog.
    var popupText by remember { mutableStateOf<String?>(null) }
    // The dialog shows while popupText is set. Dismissing it or pressing OK clears the text, and a
    // tap on an inactive tile sets it again.
    popupText?.let { text ->
        AlertDialog(
            onDismissRequest = { popupText = null },
            confirmButton = { TextButton(onClick = { popupText = null }) { Text(stringResource(android.R.string.ok)) } },
            text = { Text(text) },
        )
    }

    // The loading overlay is drawn in the same Box after the list, so it covers the rows.
    Box(modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = 16.dp),
        ) {
            uiState.topText?.let { text ->
                item { Text(text, Modifier.padding(16.dp)) }
            }
            // The name strip is a single item of the column, which matches the +1 in offset. An
            // empty or null list adds neither the item nor the offset.
            uiState.availableCategories?.takeIf { it.isNotEmpty() }?.let { available ->
                item {
                    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A name's tap passes its title, or an empty string when it has none, to
                        // onRequestCategoryScroll.
                        items(available) { item ->
                            Text(
                                item.category.title.orEmpty(),
                                Modifier.clickable { onRequestCategoryScroll(item.category.title.orEmpty()) }.padding(8.dp),
                            )
                        }
                    }
                }
            }
            // The category button reports the tab's cleaned name together with that button's own
            // title and uid.
            uiState.categories?.items?.let { categories ->
                items(categories) { item ->
                    CategoryPromotionsComposables.CategoryPromotionsComposable(
                        category = item.category,
                        onTileClick = onTileClick,
                        onCategoryButtonClick = { title, uid -> onCategoryClick(category, title, uid) },
                        onInactiveTileClick = { text -> popupText = text },
                        onTrackPromo = onTrackPromo,
                    )
                }
            }
            // Tiles are paired into rows of two. For example, five tiles give three rows, and the
            // last row holds one tile.
            uiState.gridCategories?.chunked(2)?.let { rows ->
                items(rows) { row ->
                    TileRowContent(onTrackPromo, rows, category, onTileClick, row)
                }
            }
            uiState.bottomText?.let { text ->
                item { Text(text, Modifier.padding(16.dp)) }
            }
        }
        if (uiState.isLoading) {
            Loading(Modifier.fillMaxSize(), size = 40.dp)
        }
    }
}
