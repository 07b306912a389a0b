package nl.brisavio.customer.app.network.powerreviews

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.network.BaseApiClient
import app.network.api.PowerReviewsApi
import app.product.feature.ReviewSortOrder
import com.gartetra.asw.consumer2.app.ConsumerApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.app.ui.productdetail.ProductReviewsViewModel
import productdetail.PdpReviewUiModel

/**
 * Reviews of a product from the reviews display service: the rating summary, and the reviews page
 * by page in the order and with the search text of the current query.
 */
class PowerReviewsRepository(private val config: PowerReviewsConfig?) {

    data class Query(
        val searchTerm: String? = null,
        val sort: ReviewSortOrder = ReviewSortOrder.NEWEST,
    )

    private class Client(url: String) : BaseApiClient(url) {
        val api: PowerReviewsApi = createApi().create(PowerReviewsApi::class.java)
    }

    private val api: PowerReviewsApi? by lazy { config?.displayUrl?.let { Client(it).api } }
    private val query = MutableStateFlow(Query())
    private val response = MutableStateFlow<ReviewsResponse?>(null)
    private var pagingSource: PagingSource<Int, PdpReviewUiModel>? = null

    /** The last page loaded by the list (its paging holds the total number of reviews). */
    fun responseFlow(): StateFlow<ReviewsResponse?> = response

    /** Changes the order or search text; the list loads again from its first page. */
    fun updateQuery(change: (Query) -> Query) {
        query.update(change)
        pagingSource?.invalidate()
    }

    fun reset() {
        query.value = Query()
        response.value = null
    }

    /** The first reviews of a product with its rating summary, in the default order; null on failure. */
    suspend fun fetchReviews(productCode: String): ReviewsResponse? =
        load(productCode, 0, PAGE_SIZE, Query())

    private suspend fun load(productCode: String, from: Int, size: Int, query: Query): ReviewsResponse? {
        val config = config ?: return null
        val api = api ?: return null
        return runCatching {
            api.getReviews(
                config.pageId, config.locale, productCode, config.apiKey, from, size,
                query.sort.getApiValue(), query.searchTerm?.takeIf { it.isNotBlank() },
            ).body()
        }.getOrNull()
    }

    /** Pages of reviews of the product, keyed by the index of their first review. */
    fun createPagingSource(productCode: String?): PagingSource<Int, PdpReviewUiModel> =
        object : PagingSource<Int, PdpReviewUiModel>() {
            override fun getRefreshKey(state: PagingState<Int, PdpReviewUiModel>): Int? = null

            override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PdpReviewUiModel> {
                val code = productCode ?: return LoadResult.Page(emptyList(), null, null)
                val from = params.key ?: 0
                val page = load(code, from, params.loadSize, query.value)
                    ?: return LoadResult.Error(IllegalStateException("reviews of $code not loaded"))
                response.value = page
                val reviews = page.results?.firstOrNull()?.reviews.orEmpty()
                val next = from + reviews.size
                return LoadResult.Page(
                    data = reviews.map {
                        PdpReviewUiModel(it, ProductReviewsViewModel.timeSinceReview(it.details?.createdDate))
                    },
                    prevKey = null,
                    nextKey = next.takeIf { reviews.isNotEmpty() && it < (page.paging?.totalResults ?: 0) },
                )
            }
        }.also { pagingSource = it }

    companion object {
        private const val PAGE_SIZE = 20
        private var instance: PowerReviewsRepository? = null

        fun getInstance(): PowerReviewsRepository =
            instance ?: PowerReviewsRepository(PowerReviewsConfig.create(ConsumerApp.get())).also { instance = it }
    }
}
