/*
 * Shows a nullable list as a horizontal lazy row of fixed-width items and can page through it on
 * its own. A visibility modifier on the row sets a shared flag, and that flag together with
 * autoScroll keys a coroutine that waits delayMillis, jumps one screenful ahead and wraps to the
 * start.
 */
package ui.gandalf.composable

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.utils.trackVisibility
import kotlinx.coroutines.delay

@Composable
fun <T> KVCarouselRow(
    items: List<T>?,
    modifier: Modifier = Modifier,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    autoScroll: Boolean,
    itemWidth: Dp,
    delayMillis: Long = 4000,
    content: @Composable (modifier: Modifier, index: Int, item: T) -> Unit,
) {
    // A null list returns before any state is remembered, so nothing is drawn.
    if (items == null) {
        return
    }
    val state: LazyListState = rememberLazyListState()
    var isVisible by remember { mutableStateOf(false) }
    val firstVisibleItemIndex by remember { derivedStateOf { state.firstVisibleItemIndex } }
    // itemsPerScreen uses whole items only: a 360dp screen with 150dp items gives 2.4, which
    // becomes 2, and an item wider than the screen still counts as 1.
    val screenWidthDp =
        LocalConfiguration.current.screenWidthDp.dp
    // Calculate how many items fit on screen based on itemWidth
    val itemsPerScreen = remember(itemWidth) {
        (screenWidthDp / itemWidth).toInt().coerceAtLeast(1)
    }

    // Any change to isVisible or autoScroll cancels and restarts this coroutine, so hiding the row
    // ends the loop.
    LaunchedEffect(isVisible, autoScroll) {
        if (autoScroll.not()) {
            return@LaunchedEffect
        }
        if (items.isEmpty()) {
            return@LaunchedEffect
        }

        val totalItems = items.size
        // Paging resumes from wherever the user left the row.
        var currentIndex = firstVisibleItemIndex

        // Only auto-scroll while the component is visible
        while (isVisible) {
            delay(delayMillis)

            // Only scroll if no user is currently interacting
            if (!state.isScrollInProgress) {
                // Move by itemsPerScreen
                val nextIndex = currentIndex + itemsPerScreen
                // With 5 items and 2 per screen, the index goes 0, 2, 4, and then 6 is past the
                // end, so it returns to 0.
                if (nextIndex >= totalItems) {
                    currentIndex = 0
                } else {
                    currentIndex = nextIndex
                }
                // The animation suspends, so the next delay starts only after it ends.
                state.animateScrollToItem(currentIndex)
            }
        }
    }

    LazyRow(
        modifier =
            modifier.trackVisibility(threshold = 25) { visible ->
                isVisible = visible
            },
        state = state,
        verticalAlignment = verticalAlignment,
    ) {
        // Padding sits inside the fixed width given to each item.
        itemsIndexed(items) { index, item ->
            content(
                Modifier.width(itemWidth).padding(16.dp),
                index,
                item,
            )
        }
    }
}
