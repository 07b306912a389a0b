package app.network.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.product.feature.CategoryItem
import app.ui.plp.PlpProductUiModel
import com.gartetra.asw.consumer2.network.model.catalog.Brands
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.asw.consumer2.network.model.product.ProductSearch
import com.gartetra.asw.consumer2.network.model.product.Value
import com.gartetra.asw.consumer2.network.network.ApiManager
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import nl.brisavio.customer.app.network.repository.BrandSearchResult
import nl.brisavio.customer.model.PLPType

/** One page of a product list as the shop answered it, with the params it was asked with. */
data class SearchResult(
    val params: SearchParams,
    val search: ProductSearch?,
) {
    /**
     * The brand facet's values, offered as quick filters; none on a brand's own list or when the
     * brand facet is hidden.
     */
    fun brandFacetValues(type: PLPType, hiddenFacets: List<String>?): List<Value> {
        if (type == PLPType.BRAND || hiddenFacets?.contains(BRAND_FACET) == true) return emptyList()
        return search?.facets?.firstOrNull { it.code == BRAND_FACET }?.values.orEmpty()
    }

    companion object {
        const val BRAND_FACET = "masterBrandName"
    }
}

/**
 * The products of one product list: the current search params, a paging source that searches
 * with them (GET search, or users/current/purchasedproducts), and what the last page said
 * (total, applied filters, a keyword's redirect page).
 */
class ProductsRepository(private val apiManager: ApiManager) {

    private val searchParams = MutableStateFlow(SearchParams())
    private val lastResult = MutableStateFlow<SearchResult?>(null)
    private var pagingSource: PagingSource<Int, PlpProductUiModel>? = null

    val searchResult: Flow<SearchResult> = lastResult.filterNotNull()
    val totalResults: Flow<Int> = searchResult.map { it.search?.pagination?.totalResults ?: 0 }
    val appliedFiltersCount: Flow<Int> = searchResult.map { result ->
        result.search?.facets.orEmpty().sumOf { facet -> facet.values.orEmpty().count { it.selected == true } }
    }
    val promoWebViewUrl: Flow<String?> = searchResult.map { it.search?.keywordRedirectUrl }

    /** Changes the params; a list already shown loads again from its first page. */
    fun updateSearchParams(update: (SearchParams) -> SearchParams) {
        val params = update(searchParams.value)
        if (params != searchParams.value) {
            searchParams.value = params
            pagingSource?.invalidate()
        }
    }

    /**
     * Pages (key = page number from 0) of the list; params without a type take the list's own
     * type and category.
     */
    fun productsPagingSource(
        plpType: PLPType,
        categoryCode: String,
        onParamsLoaded: (SearchParams) -> Unit,
    ): PagingSource<Int, PlpProductUiModel> = object : PagingSource<Int, PlpProductUiModel>() {
        override fun getRefreshKey(state: PagingState<Int, PlpProductUiModel>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PlpProductUiModel> {
            val page = params.key ?: 0
            val search = searchParams.value.let {
                if (it.plpType == null) it.copy(plpType = plpType, categoryCode = categoryCode.ifEmpty { null }) else it
            }
            onParamsLoaded(search)
            val response = search(search, page, params.loadSize)
            val body = response.body
            if (!response.isSuccessful || body == null) {
                return LoadResult.Error(response.exception ?: IllegalStateException(response.error?.errors?.firstOrNull()?.message ?: "search failed"))
            }
            lastResult.value = SearchResult(search, body)
            val totalPages = body.pagination?.totalPages ?: 0
            return LoadResult.Page(
                data = body.products.orEmpty().map { PlpProductUiModel(it) },
                prevKey = if (page == 0) null else page - 1,
                nextKey = if (page + 1 < totalPages) page + 1 else null,
            )
        }
    }.also { pagingSource = it }

    /** One page of a search with these params (GET search, or users/current/purchasedproducts). */
    private suspend fun search(search: SearchParams, page: Int, pageSize: Int) = when (search.plpType) {
        PLPType.PURCHASED_PRODUCTS, PLPType.PURCHASED_PRODUCTS_IN_OFFER -> callNetwork {
            apiManager.purchasedProductsService.search(
                fields = FieldsRequested.FULL,
                query = search.query.orEmpty(),
                sort = search.sorting.apiValue,
                currentPage = page,
                pageSize = pageSize,
            )
        }
        else -> apiManager.productController.search(
            categoryCode = search.categoryCode.takeIf { search.plpType != PLPType.SEARCH },
            fields = FieldsRequested.FULL,
            query = search.query,
            currentPage = page,
            pageSize = pageSize,
            sort = search.sorting.apiValue,
        )
    }

    /**
     * What a search with these params would give (its total and facets), without changing the
     * list; null when the shop doesn't answer.
     */
    suspend fun previewSearch(params: SearchParams): ProductSearch? =
        search(params, 0, 1).takeIf { it.isSuccessful }?.body

    /** The brands of these codes; a brand's list searches the brand's category (BrandUpdater). */
    suspend fun loadBrands(catalogId: String, catalogVersionId: String, brandCodes: List<String>): BrandSearchResult? {
        val response = apiManager.genericController.genericGet<Brands>(
            "catalogs/$catalogId/$catalogVersionId/brands?fields=FULL&codes=${brandCodes.joinToString(",")}"
        )
        return response.body?.let(::BrandSearchResult)
    }

    /** The category above the list, with its sub-categories; the given name wins over the shop's. */
    suspend fun loadCategory(categoryCode: String?, name: String?): CategoryItem? {
        val code = categoryCode ?: return null
        val response = apiManager.categoriesController.getCategoryDetails(code)
        val category = response.body?.takeIf { response.isSuccessful } ?: return null
        return CategoryItem(category.code ?: code, name ?: category.name, category.subcategories.orEmpty().map { CategoryItem(it.code, it.name) })
    }

    suspend fun loadProducts(categoryCode: String, fields: FieldsRequested): List<Product>? =
        apiManager.categoriesController.getProductsForCategoryCode(categoryCode, fields).body

    /** One product by code; null when the shop doesn't answer it. */
    suspend fun fetchProduct(productCode: String, fields: FieldsRequested): Product? =
        apiManager.productController.getProductDetail(productCode, fields).body

    /** The products of these codes, in that order (GET products?codes=); unknown codes are left out. */
    suspend fun fetchProducts(productCodes: List<String>): List<Product> {
        if (productCodes.isEmpty()) return emptyList()
        val found = apiManager.productController.getProductsDetail(productCodes, FieldsRequested.FULL).body.orEmpty()
        return productCodes.mapNotNull { found[it] }
    }
}
