/*
 * Pairs a review with an optional elapsed time, as amount and unit.
 */
package productdetail

import java.time.temporal.ChronoUnit

import nl.brisavio.customer.app.network.powerreviews.Review

data class PdpReviewUiModel(
    val review: Review,
    val elapsedTime: Pair<Long, ChronoUnit>?,
)
