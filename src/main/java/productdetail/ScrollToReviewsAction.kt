/*
 * Animates the list to the index that keyIndexMap holds for "reviews_item". If that key is absent,
 * !! throws NullPointerException.
 */
package productdetail

import app.ui.utils.IndexedLazyListState
import kotlinx.coroutines.CoroutineScope

/**
 * Callback to scroll to the reviews section.
 */
internal class ScrollToReviewsAction(
    private val state: IndexedLazyListState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        state.listState.animateScrollToItem(
            index = state.keyIndexMap["reviews_item"]!!,
        )
    }
}
