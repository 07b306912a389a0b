/*
 * Exercises ProductReviewsViewModel against the ShopServer's review data for product 100001: the
 * paged listing, sorting, search, votes and reports, and also the static timeSinceReview. The
 * private Shown class collects pagedReviews into an AsyncPagingDataDiffer on the main dispatcher,
 * as a screen's list would, and ids() reads the loaded review ids from its snapshot. Paging and
 * the view model's updates run on the main looper, so awaitUntil keeps idling that looper until a
 * condition holds. The tests that use Shown cancel its scope at their end.
 */
package nl.brisavio.customer.app.ui.productdetail

import nl.brisavio.customer.app.core.KVApp
import com.gartetra.asw.consumer2.app.awaitStart
import android.os.Looper
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.test.core.app.ApplicationProvider
import app.product.feature.ReviewReportReason
import app.product.feature.ReviewSortOrder
import com.gartetra.asw.consumer2.app.ConsumerApp
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import productdetail.PdpReviewUiModel
import stubs.server.ShopServer

@RunWith(RobolectricTestRunner::class)
class ProductReviewsViewModelTest {
    companion object {
        private val server = ShopServer(8480)

        @BeforeClass @JvmStatic fun startServer() { server.start() }
        @AfterClass @JvmStatic fun stopServer() { server.stop() }
    }

    private val app = ApplicationProvider.getApplicationContext<KVApp>()

    /**
     * Polls every 20 ms for at most 10 s. Robolectric runs the test on the main thread, so work
     * posted there only runs when each round idles the looper.
     */
    private fun awaitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The reviews the list shows, as the screen's paging list would hold them. */
    private class Shown(viewModel: ProductReviewsViewModel) {
        /**
         * Items are matched by ugcId and compared by equals. The list callbacks do nothing,
         * because only the snapshot is read.
         */
        val differ = AsyncPagingDataDiffer(
            object : DiffUtil.ItemCallback<PdpReviewUiModel>() {
                override fun areItemsTheSame(a: PdpReviewUiModel, b: PdpReviewUiModel) = a.review.ugcId == b.review.ugcId
                override fun areContentsTheSame(a: PdpReviewUiModel, b: PdpReviewUiModel) = a == b
            },
            object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) = Unit
                override fun onRemoved(position: Int, count: Int) = Unit
                override fun onMoved(fromPosition: Int, toPosition: Int) = Unit
                override fun onChanged(position: Int, count: Int, payload: Any?) = Unit
            },
            Dispatchers.Main,
            Dispatchers.Main,
        )
        /**
         * Because collection runs on Dispatchers.Main, submitData only advances while awaitUntil
         * idles the main looper.
         */
        val scope = CoroutineScope(Dispatchers.Main)
        /**
         * collectLatest drops a paging generation that is still being submitted once a newer one
         * arrives, for example after a sort or search change.
         */
        init { scope.launch { viewModel.pagedReviews.collectLatest { differ.submitData(it) } } }
        fun ids() = differ.snapshot().items.map { it.review.ugcId }
    }

    private fun openedOn(productCode: String): ProductReviewsViewModel {
        assertEquals(ConsumerApp.State.READY, app.awaitStart())
        return ProductReviewsViewModel(app).apply {
            resetReviews()
            setProductCode(productCode)
        }
    }

    @Test
    fun aProductsReviewsListNewestFirstAndFollowTheSortAndTheSearch() {
        val viewModel = openedOn("100001")
        val shown = Shown(viewModel)

        awaitUntil("the first page") { shown.ids().size == 3 }
        // Newest first gives 5001, 5003, 5002. The highest-rating order below is 5001, 5002, 5003,
        // and the search term jeuken narrows the list to 5003 with a total of 1.
        assertEquals(listOf(5001, 5003, 5002), shown.ids())
        awaitUntil("the total") { viewModel.uiState.value.totalReviews == 3 }

        viewModel.setSortOrder(ReviewSortOrder.HIGHEST_RATING)
        awaitUntil("the rating order") { shown.ids() == listOf(5001, 5002, 5003) }
        assertEquals(ReviewSortOrder.HIGHEST_RATING, viewModel.uiState.value.currentReviewSorting)

        viewModel.updateSearchTerm("jeuken")
        awaitUntil("the search") { shown.ids() == listOf(5003) }
        assertEquals(1, viewModel.uiState.value.totalReviews)

        viewModel.clearSearchTerm()
        awaitUntil("all reviews again") { shown.ids().size == 3 }
        shown.scope.cancel()
    }

    @Test
    fun votesAndReportsReachTheReviewsWriteServiceAndMarkTheReview() {
        val viewModel = openedOn("100001")
        val shown = Shown(viewModel)
        awaitUntil("the first page") { shown.ids().size == 3 }
        val review = shown.differ.snapshot().items.first { it.review.ugcId == 5002 }.review

        viewModel.voteReview(review, isPositive = true)
        // The vote is confirmed through uiState rather than the server: upvotedReviews becomes
        // [5002].
        awaitUntil("the helpful vote") { viewModel.uiState.value.upvotedReviews == listOf(5002) }
        // a second vote the other way moves the review to the other list
        viewModel.voteReview(review, isPositive = false)
        awaitUntil("the unhelpful vote") { viewModel.uiState.value.downvotedReviews == listOf(5002) }
        assertEquals(emptyList<Int>(), viewModel.uiState.value.upvotedReviews)

        viewModel.reportReview(review, "anna.devries@example.nl", ReviewReportReason.SPAM, "reclame")
        awaitUntil("the report") { viewModel.uiState.value.reportedReviews == listOf(5002) }
        // The last flag the server recorded carries the reason as spam, the review id as the
        // string 5002, and the reporter's email.
        val flag = server.reviews.flags().last()
        assertEquals("spam", flag.get("flag_type").asString)
        assertEquals("5002", flag.get("ugc_id").asString)
        assertEquals("anna.devries@example.nl", flag.get("flag_email").asString)
        shown.scope.cancel()
    }

    @Test
    fun aReviewsAgeIsShownInItsLargestWholeUnit() {
        // A negative day count gives a time in the future.
        fun ago(days: Long) = Instant.now().minus(days, ChronoUnit.DAYS).toEpochMilli()

        // Only the largest whole unit is kept: 400 days gives 1 year, 45 days 1 month, and 3 days
        // 3 days. One hour ago is expected as 0 hours, a time two days ahead is also 0 hours, and
        // null gives null.
        assertEquals(1L to ChronoUnit.YEARS, ProductReviewsViewModel.timeSinceReview(ago(400)))
        assertEquals(1L to ChronoUnit.MONTHS, ProductReviewsViewModel.timeSinceReview(ago(45)))
        assertEquals(3L to ChronoUnit.DAYS, ProductReviewsViewModel.timeSinceReview(ago(3)))
        assertEquals(0L to ChronoUnit.HOURS, ProductReviewsViewModel.timeSinceReview(Instant.now().minusSeconds(3600).toEpochMilli()))
        assertEquals(0L to ChronoUnit.HOURS, ProductReviewsViewModel.timeSinceReview(ago(-2)))
        assertNull(ProductReviewsViewModel.timeSinceReview(null))
    }
}
