/*
 * Derives the scroll direction of a LazyListState by comparing the first visible index and offset
 * with the previous reading. The direction is None while no scroll is in progress. The previous
 * values are plain fields, not state, so updating them does not trigger recomputation.
 */
package nl.brisavio.customer.utils

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf

class DirectionalLazyListState constructor(
    private val lazyListState: LazyListState,
) {
    private var previousOffset: Int = lazyListState.firstVisibleItemScrollOffset
    private var previousIndex: Int = lazyListState.firstVisibleItemIndex

    private val directionState: State<SortOrder> = derivedStateOf {
        // While idle, the baseline is not updated, so the next scroll compares against the last
        // reading taken during a scroll.
        if (!lazyListState.isScrollInProgress) {
            SortOrder.None
        } else {
            val firstVisibleIndex: Int = lazyListState.firstVisibleItemIndex
            val scrollOffset: Int = lazyListState.firstVisibleItemScrollOffset

            // With a previous reading of index 3 and offset 40: index 3 at offset 60 gives Down,
            // index 4 gives Down and index 2 gives Up. Index 3 at an unchanged offset also gives
            // Up.
            val direction =
                if (firstVisibleIndex == previousIndex) {
                    if (scrollOffset > previousOffset) {
                        SortOrder.Down
                    } else {
                        SortOrder.Up
                    }
                } else if (firstVisibleIndex > previousIndex) {
                    SortOrder.Down
                } else {
                    SortOrder.Up
                }

            // Either way, the current reading becomes the baseline for the next computation.
            if (firstVisibleIndex == previousIndex) {
                previousOffset = scrollOffset
            } else {
                previousOffset = scrollOffset
                previousIndex = firstVisibleIndex
            }

            direction
        }
    }

    /** Returns [SortOrder] indicating the direction the user is scrolling. */
    val direction: SortOrder
        get() = directionState.value
}
