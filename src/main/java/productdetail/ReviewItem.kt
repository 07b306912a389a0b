/*
 * Renders one review as a column: a line of stars, whichever text parts are present, and a row of
 * three buttons. It keeps no state of its own. The caller's flags showLike, showVote and
 * showReport decide which buttons are enabled and whether the user's own vote is added to the
 * counts.
 */
package productdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.temporal.ChronoUnit
import nl.brisavio.customer.R
import nl.brisavio.customer.app.network.powerreviews.Review

/**
 * One review of the list: its rating, headline, author and text, and its helpful and unhelpful
 * votes; the user votes once (the vote sent is counted in) and reports it once.
 */
@Composable
internal fun ReviewItem(
    review: Review,
    details: Pair<Long, ChronoUnit>?,
    showLike: Boolean,
    showReport: Boolean,
    showVote: Boolean,
    query: String,
    onVote: () -> Unit,
    onReport: () -> Unit,
    onAction: () -> Unit,
) {
    // A missing rating counts as 0, which gives five empty stars.
    val rating = review.metrics?.rating ?: 0
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        // There are always five symbols in all, so rating 3 gives ★★★☆☆. A rating above 5 prints
        // that many filled stars and no empty ones, because the empty count is clamped at 0.
        Text(text = "★".repeat(rating) + "☆".repeat((5 - rating).coerceAtLeast(0)))
        review.details?.headline?.let { Text(text = it, fontWeight = FontWeight.Bold) }
        review.details?.nickname?.let { Text(text = it) }
        review.details?.comments?.let { Text(text = it) }
        Row {
            // Both vote buttons turn off as soon as either vote flag is set, so a review takes
            // only one vote.
            TextButton(onClick = onVote, enabled = !showLike && !showVote) {
                // With showLike set, the shown helpful count is the server count plus one, so 12
                // shows as 13.
                Text(text = stringResource(R.string.review_helpful, (review.metrics?.helpfulVotes ?: 0) + if (showLike) 1 else 0))
            }
            TextButton(onClick = onAction, enabled = !showLike && !showVote) {
                // This works the same way for unhelpful votes, with showVote adding one; the
                // caller's onAction records the vote.
                Text(text = stringResource(R.string.review_unhelpful, (review.metrics?.notHelpfulVotes ?: 0) + if (showVote) 1 else 0))
            }
            // Once the review is reported, the button is disabled and its label switches to the
            // reported text.
            TextButton(onClick = onReport, enabled = !showReport) {
                Text(text = stringResource(if (showReport) R.string.review_reported else R.string.review_report))
            }
        }
    }
}
