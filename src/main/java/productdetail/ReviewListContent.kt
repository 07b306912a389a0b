/*
 * Lays out the review list in a LazyColumn, choosing between a refresh loader, an empty message
 * and the paged reviews. ReviewListContent holds the paging state, the vote and id lists, the
 * search query and three review callbacks. invoke hands all of them to buildReviewList, which
 * emits the lazy items. Each loaded row is drawn by a new ReviewItemsBuilder that gets the same
 * inputs and the row index. The three private composables at the end supply the loader and
 * empty-state rows.
 */
package productdetail

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.common.Loading
import nl.brisavio.customer.app.R
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import nl.brisavio.customer.app.network.powerreviews.Review

internal class ReviewListContent(
    private val reviewsState: LazyPagingItems<PdpReviewUiModel>,
    private val helpfulVotes: List<Int?>,
    private val reportedVotes: List<Int?>,
    private val reviewIds: List<Int?>,
    private val searchQuery: String,
    private val onReview: (Review) -> Unit,
    private val onVote: (Review) -> Unit,
    private val onReport: (Review) -> Unit
) {

    /**
     * contentPadding is applied before fillMaxSize, so the list fills whatever space is left
     * inside that padding.
     */
    @Composable
    fun invoke(contentPadding: PaddingValues) {
        LazyColumn(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize(),
            content = {
                buildReviewList(
                    state = reviewsState,
                    helpful = helpfulVotes,
                    reported = reportedVotes,
                    ids = reviewIds,
                    query = searchQuery,
                    onReview = onReview,
                    onVote = onVote,
                    onReport = onReport,
                    lazyListScope = this
                )
            }
        )
    }

    /**
     * The branches are checked in order. A refresh in progress hides any rows already loaded.
     * Otherwise an item count of 0 shows the empty message, which also happens when the refresh
     * ended in an error. Otherwise there is one row per item, plus a loader row while append is
     * loading.
     */
    private fun buildReviewList(
        state: LazyPagingItems<PdpReviewUiModel>,
        helpful: List<Int?>,
        reported: List<Int?>,
        ids: List<Int?>,
        query: String,
        onReview: (Review) -> Unit,
        onVote: (Review) -> Unit,
        onReport: (Review) -> Unit,
        lazyListScope: LazyListScope
    ) {
        // A full refresh replaces the list; while appending, a loader is shown below the loaded items
        if (state.loadState.refresh == LoadState.Loading) {
            lazyListScope.item { ReviewsRefreshIndicator() }
        } else if (state.itemCount == 0) {
            lazyListScope.item { NoReviewsMessage() }
        } else {
            // A new ReviewItemsBuilder is made each time a row composes, and index is that row's
            // position in state.
            lazyListScope.items(state.itemCount) { index ->
                ReviewItemsBuilder(
                    state = state,
                    helpful = helpful,
                    reported = reported,
                    ids = ids,
                    query = query,
                    onReview = onReview,
                    onVote = onVote,
                    onReport = onReport
                ).renderItem(index)
            }
            if (state.loadState.append == LoadState.Loading) {
                lazyListScope.item { ReviewsAppendIndicator() }
            }
        }
    }
}

/** The list's first load under way. */
@Composable
private fun ReviewsRefreshIndicator() {
    Loading(modifier = Modifier.fillMaxWidth().padding(16.dp))
}

/** No review (or none matching the search). */
@Composable
private fun NoReviewsMessage() {
    Text(text = stringResource(R.string.all_reviews_none), modifier = Modifier.padding(16.dp))
}

/** The next page loading, below the loaded reviews. */
@Composable
private fun ReviewsAppendIndicator() {
    Loading(modifier = Modifier.fillMaxWidth().padding(8.dp))
}
