package filters

import app.di.AppConfigKey
import app.network.repository.ProductsRepository
import app.network.repository.SearchParams
import app.network.repository.SearchResult
import app.ui.breadcrumb.BreadcrumbTracker
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.product.Facet
import com.gartetra.asw.consumer2.network.model.product.ProductSearch
import com.gartetra.asw.consumer2.network.model.product.Value
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.model.PLPType

/**
 * The filters of a product list of [plpType]. It shows the facets of the list's search; the
 * filter sheet's choices change the selection kept in [breadcrumbTracker] (a query
 * "text:sort:facet:value:facet:value..."), and each selection is searched once for its total and
 * facets. The list itself changes only when the view model applies the selection.
 */
class FilterManager(
    private val scope: CoroutineScope,
    private val productsRepository: ProductsRepository,
    private val breadcrumbTracker: BreadcrumbTracker,
    private val plpType: PLPType,
) {
    private val state = MutableStateFlow(ProductFiltersState())
    val filtersState: StateFlow<ProductFiltersState> = state.asStateFlow()

    /** The params the facets shown were searched with. */
    private var shownParams: SearchParams? = null

    /** The search the facets shown came from. */
    private var shownSearch: ProductSearch? = null

    init {
        scope.launch {
            // Each page the list loads starts the selection over from what the list shows.
            productsRepository.searchResult.collectLatest { result ->
                show(result.params, result.search)
                breadcrumbTracker.track(result.params)
            }
        }
        scope.launch {
            breadcrumbTracker.selection.filterNotNull().collectLatest { params ->
                if (params == shownParams) {
                    state.update { it.copy(selectedFiltersCount = shownSearch?.pagination?.totalResults) }
                    return@collectLatest
                }
                state.update { it.copy(selectedFiltersCount = null) }
                // When the shop doesn't answer, the count stays unknown and the facets as they were.
                productsRepository.previewSearch(params)?.let { show(params, it) }
            }
        }
    }

    /** Opens [facet] on a page of its own; null goes back to all facets. */
    fun selectFilterDetails(facet: Facet?) {
        state.update { it.copy(selectedFacet = facet) }
    }

    /**
     * Selects [value] of [facet], or unselects it when it is selected. A facet without multiSelect
     * holds one value: choosing another replaces it.
     */
    fun toggleFilterValue(value: Value, facet: Facet) {
        val facetCode = facet.code ?: return
        val valueCode = value.code?.let(::encode) ?: return
        select { pairs ->
            val pair = facetCode to valueCode
            when {
                pair in pairs -> pairs - pair
                facet.multiSelect == true -> pairs + pair
                else -> pairs.filter { it.first != facetCode } + pair
            }
        }
    }

    /** Unselects every value of [facet]. */
    fun resetFilter(facet: Facet) {
        select { pairs -> pairs.filter { it.first != facet.code } }
    }

    private fun select(change: (List<Pair<String, String>>) -> List<Pair<String, String>>) {
        val params = breadcrumbTracker.selectedParams() ?: shownParams ?: return
        val parts = params.query.orEmpty().split(":")
        val text = parts[0]
        val sort = parts.getOrElse(1) { "" }
        val pairs = parts.drop(2).chunked(2).filter { it.size == 2 && it[0].isNotEmpty() }.map { it[0] to it[1] }
        val query = "$text:$sort" + change(pairs).joinToString("") { ":${it.first}:${it.second}" }
        breadcrumbTracker.track(params.copy(query = query.takeIf { it.trim(':').isNotEmpty() }))
    }

    private fun show(params: SearchParams, search: ProductSearch?) {
        shownParams = params
        shownSearch = search
        @Suppress("UNCHECKED_CAST")
        val hiddenFacets = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.HiddenFacets.name) as List<String>?
        @Suppress("UNCHECKED_CAST")
        val detailedFacets = ConsumerApp.get().getConfigurationValue<Any>(AppConfigKey.PLPFilterMenuFacetCodesToNavigate.name) as List<String>?
        val allFacets = search?.facets.orEmpty()
        val facets = allFacets.filter { it.code !in hiddenFacets.orEmpty() && !it.values.isNullOrEmpty() }
        state.update { old ->
            ProductFiltersState(
                facets = facets.map { facet ->
                    FacetUiState(
                        facet = facet,
                        isDetailed = detailedFacets?.contains(facet.code) == true,
                        selectedValuesText = facet.values.orEmpty().filter { it.selected == true }
                            .mapNotNull { it.name }.joinToString(", ").ifEmpty { null }
                    )
                },
                selectedFacet = old.selectedFacet?.let { opened -> facets.firstOrNull { it.code == opened.code } },
                selectedFiltersCount = search?.pagination?.totalResults,
                refreshKey = if (facets.map { it.code } == old.facets.map { it.facet.code }) old.refreshKey else old.refreshKey + 1,
                promoValue = allFacets.firstOrNull { it.code == ProductFiltersState.PROMO_FACET }?.values?.firstOrNull { it.code == "true" },
                brandValues = SearchResult(params, search).brandFacetValues(plpType, hiddenFacets),
            )
        }
    }

    /** Spaces in a value's code stand as '+' in a query, as the brand quick filter writes them. */
    private fun encode(code: String) = code.replace(" ", "+")
}
