/*
 * Holds the state of a product's review list and forwards every filter change to a shared reviews
 * repository, which feeds both the paged review stream and a response flow. The init block
 * collects that response flow to keep the review total and rated tags current, while search, sort
 * and reset calls update the UI state and the repository query together. The paging source factory
 * reads productCode each time a source is created, so setProductCode should run before the first
 * page loads. Reports and votes go through the write controller and record the review id in the UI
 * state only when the send succeeds.
 */
package nl.brisavio.customer.app.ui.productdetail

import android.app.Application
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import base.BaseListViewModel
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import productdetail.PdpReviewUiModel
import nl.brisavio.customer.app.network.powerreviews.PowerReviewsRepository
import nl.brisavio.customer.app.network.powerreviews.PowerReviewsWriteController
import nl.brisavio.customer.app.network.powerreviews.Review
import nl.brisavio.customer.app.network.powerreviews.ReviewVote
import nl.brisavio.customer.app.network.powerreviews.ReviewsResponse
import app.product.feature.ReviewReportReason
import app.product.feature.ReviewSortOrder

class ProductReviewsViewModel(application: Application) : BaseListViewModel(application) {

    // region Internal properties
    private var productCode: String? = null
    /**
     * Obtained on first use; every query update, paging source and reset in this class goes
     * through this one instance.
     */
    private val powerReviewsRepository by lazy { PowerReviewsRepository.getInstance() }
    private val powerReviewsWriteController by lazy { PowerReviewsWriteController.create() }

    // endregion

    // region Public properties
    private val mutableUiState: MutableStateFlow<ReviewsDetailsUiState> =
        MutableStateFlow(ReviewsDetailsUiState())
    val uiState: StateFlow<ReviewsDetailsUiState> = mutableUiState

    /** The rated tags (properties such as price or ease of use) of the product's reviews. */
    private val mutableTagUiState = MutableStateFlow<List<ReviewsResponse.Property>>(emptyList())
    val tagUiState: StateFlow<List<ReviewsResponse.Property>> = mutableTagUiState

    init {
        viewModelScope.launch(Dispatchers.Main) {
            // collectLatest cancels handling of an older response when a newer one arrives. A null
            // response sets totalReviews to null and clears the tags.
            powerReviewsRepository.responseFlow().collectLatest { it ->
                mutableUiState.update { oldState ->
                    oldState.copy(totalReviews = it?.paging?.totalResults)
                }
                // Tags come only from the rollup of the first result, so an empty results list
                // yields an empty tag list.
                mutableTagUiState.value = it?.results?.firstOrNull()?.rollup?.properties.orEmpty()
            }
        }
    }

    /**
     * Pages start at key 0 and hold 20 items each. Without placeholders the list never holds null
     * slots. cachedIn keeps loaded pages for new collectors for as long as the view model lives.
     */
    val pagedReviews: Flow<PagingData<PdpReviewUiModel>> = Pager(
        PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20),
        initialKey = 0,
        pagingSourceFactory = { powerReviewsRepository.createPagingSource(productCode) },
    )
        .flow
        .cachedIn(viewModelScope)

    fun updateSearchTerm(searchTerm: String) {
        mutableUiState.update { oldState ->
            oldState.copy(currentSearchTerm = searchTerm)
        }
        // The copy keeps the query's other fields, such as sort, and changes only the search term.
        powerReviewsRepository.updateQuery { it.copy(searchTerm = searchTerm) }
    }

    fun resetReviews() {
        // The old state is ignored, so counts, votes, reports, search and sort all return to their
        // defaults, with sort back to NEWEST.
        mutableUiState.update { ReviewsDetailsUiState() }
        productCode = null
        powerReviewsRepository.reset()
    }

    fun setProductCode(productCode: String) {
        this.productCode = productCode
        // Sets only the repository query's sort to NEWEST; uiState is left as it is.
        powerReviewsRepository.updateQuery { it.copy(sort = ReviewSortOrder.NEWEST) }
    }

    fun setSortOrder(sort: ReviewSortOrder) {
        mutableUiState.update { oldState ->
            oldState.copy(currentReviewSorting = sort)
        }
        powerReviewsRepository.updateQuery { it.copy(sort = sort) }
    }

    fun clearSearchTerm() {
        mutableUiState.update { oldState ->
            oldState.copy(currentSearchTerm = null)
        }
        powerReviewsRepository.updateQuery { it.copy(searchTerm = null) }
    }

    fun reportReview(
        review: Review,
        contactEmail: String,
        flagType: ReviewReportReason,
        comment: String?,
    ) {
        // Set before the coroutine starts so progress shows at once. It is cleared after the send
        // returns, whether the send succeeded or not.
        loadingFlow().value = true

        viewModelScope.launch(Dispatchers.Main) {
            val store = powerReviewsWriteController.sendReviewFlag(review, contactEmail, flagType, comment)

            loadingFlow().value = false

            if (store) {
                mutableUiState.update { oldState ->
                    oldState.copy(reportedReviews = oldState.reportedReviews + review.ugcId!!)
                }
                // A Loading item is appended to the current items, and the result is turned into a
                // Compose state list.
                listState().update { oldState ->
                    oldState.copy(items = (oldState.items + BaseListViewModel.Item.Loading).toMutableStateList())
                }
            }
        }
    }

    fun voteReview(
        review: Review,
        isPositive: Boolean,
    ) {
        // Runs on the IO dispatcher. Unlike reportReview, it sets no loading flag before sending
        // and only clears it afterwards.
        viewModelScope.launch(Dispatchers.IO) {
            val voteType = if (isPositive) {
                ReviewVote.VoteType.helpful
            } else {
                ReviewVote.VoteType.unhelpful
            }

            val store = powerReviewsWriteController.sendReviewVote(review, voteType)

            loadingFlow().value = false

            if (store) {
                // Moves the id between the two lists. For example, with downvoted = [7], a helpful
                // vote on 7 gives upvoted + 7 and downvoted = []. List minus removes only the
                // first matching id.
                mutableUiState.update { oldState ->
                    if (isPositive) {
                        oldState.copy(
                            upvotedReviews = oldState.upvotedReviews + (review.ugcId!!),
                            downvotedReviews = oldState.downvotedReviews - (review.ugcId),
                        )
                    } else {
                        oldState.copy(
                            upvotedReviews = oldState.upvotedReviews - (review.ugcId!!),
                            downvotedReviews = oldState.downvotedReviews + (review.ugcId),
                        )
                    }
                }
            }
        }
    }
    // endregion

    data class ReviewsDetailsUiState(
        val totalReviews: Int? = null,
        val upvotedReviews: List<Int> = emptyList(),
        val downvotedReviews: List<Int> = emptyList(),
        val reportedReviews: List<Int> = emptyList(),
        val currentSearchTerm: String? = null,
        val currentReviewSorting: ReviewSortOrder = ReviewSortOrder.NEWEST,
    )

    companion object {
        // Largest whole unit (years, months or days) elapsed since the review; 0 hours when under a day.
        fun timeSinceReview(reviewDate: Long?): Pair<Long, ChronoUnit>? {
            // A null date yields null rather than a pair.
            return reviewDate?.let {
                val reviewDateTime: ZonedDateTime =
                    Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC)

                // Each between call counts whole units, truncated, from the review to a fresh
                // now() in UTC.
                val years = ChronoUnit.YEARS.between(
                    reviewDateTime,
                    ZonedDateTime.now(ZoneOffset.UTC),
                )

                val months = ChronoUnit.MONTHS.between(
                    reviewDateTime,
                    ZonedDateTime.now(ZoneOffset.UTC),
                )

                val days = ChronoUnit.DAYS.between(
                    reviewDateTime,
                    ZonedDateTime.now(ZoneOffset.UTC),
                )

                // Checked from the largest unit down. A review 14 months old gives years = 1, so
                // (1, YEARS). One 40 days old gives months = 1, so (1, MONTHS). A future date
                // gives negative counts and falls through to (0, HOURS).
                when {
                    years >= 1 -> years to ChronoUnit.YEARS
                    months >= 1 -> months to ChronoUnit.MONTHS
                    days >= 1 -> days to ChronoUnit.DAYS
                    else -> 0L to ChronoUnit.HOURS
                }
            }
        }
    }
}
