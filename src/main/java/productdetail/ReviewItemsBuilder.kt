/*
 * Renders one row of a paged reviews list: a review item followed by a divider. Positions whose
 * page item or review is null render nothing. Three lists of ugcIds set the like, report and vote
 * flags, and the three callbacks pass the row's review back to the caller.
 */
package productdetail

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import components.Divider
import androidx.paging.compose.LazyPagingItems
import nl.brisavio.customer.app.network.powerreviews.Review

internal class ReviewItemsBuilder(
    private val state: LazyPagingItems<PdpReviewUiModel>,
    private val helpful: List<Int?>,
    private val reported: List<Int?>,
    private val ids: List<Int?>,
    private val query: String,
    private val onReview: (Review) -> Unit,
    private val onVote: (Review) -> Unit,
    private val onReport: (Review) -> Unit,
) {

    @Composable
    fun renderItem(index: Int) {
        // Indexing LazyPagingItems also tells Paging that this position was accessed, which can
        // start loading further pages. A placeholder yields null here, so the row stays empty
        // until data arrives.
        val review = state[index]?.review
        if (review != null) {
            val details = state[index]?.elapsedTime
            // Flags are matched by ugcId.
            val likeFlag = helpful.contains(state[index]?.review?.ugcId)
            val reportFlag = reported.contains(state[index]?.review?.ugcId)
            // Each flag is a linear scan of its list. Because the lists hold Int?, a null ugcId
            // counts as a match if the list contains a null entry.
            val voteFlag = ids.contains(state[index]?.review?.ugcId)
            // The callbacks look the item up again when they are invoked
            ReviewItem(
                review = review,
                details = details,
                showLike = likeFlag,
                showReport = reportFlag,
                showVote = voteFlag,
                query = query,
                onVote = { onVote(state[index]!!.review) },
                onReport = { onReport(state[index]!!.review) },
                onAction = { onReview(state[index]!!.review) },
            )
            // The divider sits inside the null check, so placeholder positions add no spacing
            // between rows.
            Divider(modifier = Modifier.padding(top = 16.dp, bottom = 16.dp))
        }
    }
}
