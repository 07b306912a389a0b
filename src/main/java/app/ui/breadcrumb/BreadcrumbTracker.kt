package app.ui.breadcrumb

import app.network.repository.SearchParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import nl.brisavio.customer.model.PLPType

/**
 * The filters chosen for a product list of [plpType]: the params a list was shown with last, and a
 * facet that starts out selected (a brand's list opens on its brand).
 */
class BreadcrumbTracker(
    private val scope: CoroutineScope,
    private val plpType: PLPType,
) {
    var preselectedFacet: String? = null
        private set
    private val selected = MutableStateFlow<SearchParams?>(null)

    /** The selection as it changes (the filter sheet shows what it would give). */
    val selection: StateFlow<SearchParams?> = selected.asStateFlow()

    fun preselectFacet(facetCode: String) {
        preselectedFacet = facetCode
    }

    /** Starts the selection over from the params the list was opened with. */
    fun setInitialParams(params: SearchParams) {
        selected.value = params
    }

    fun track(params: SearchParams) {
        selected.value = params
    }

    fun selectedParams(): SearchParams? = selected.value
}
