package productdetail

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import components.AppDivider
import nl.brisavio.customer.app.network.powerreviews.Review
import z3.a_2

internal class ReviewItemsBuilder(
    private val reviews: a_2<ReviewListItem>,
    private val likedIds: List<Int>,
    private val reportedIds: List<Int>,
    private val votedIds: List<Int>,
    private val query: String,
    private val onVote: (Review?) -> Unit,
    private val onReport: (Review?) -> Unit,
    private val onAction: (Review?) -> Unit,
) {

    @Composable
    fun renderItem(index: Int) {
        // A missing item, or one whose review is null, renders nothing, not even the divider.
        val review = reviews.f(index)?.review
        if (review != null) {
            val details = reviews.f(index)?.details
            // Flags are matched by ugcId. These lists hold no nulls, so a null id always gives
            // false.
            val likeFlag = likedIds.contains(reviews.f(index)?.review?.ugcId)
            val reportFlag = reportedIds.contains(reviews.f(index)?.review?.ugcId)
            val voteFlag = votedIds.contains(reviews.f(index)?.review?.ugcId)
            // The callbacks look the item up again when they are invoked
            ReviewItem(
                review = review,
                details = details,
                showLike = likeFlag,
                showReport = reportFlag,
                showVote = voteFlag,
                query = query,
                onVote = { onVote(reviews.f(index)!!.review) },
                onReport = { onReport(reviews.f(index)!!.review) },
                onAction = { onAction(reviews.f(index)!!.review) },
            )
            // Each rendered review is followed by its own divider.
            AppDivider(modifier = Modifier.padding(top = 16.dp, bottom = 16.dp))
        }
    }
}
