package filters

import com.gartetra.asw.consumer2.network.model.product.Facet
import com.gartetra.asw.consumer2.network.model.product.Value

/** One facet of the filter sheet: opened on a page of its own ([isDetailed]) or unfolded in place. */
data class FacetUiState(
    val facet: Facet,
    val isDetailed: Boolean = false,
    /** The names of the facet's selected values, e.g. "Huidgoed, Kleurrijk"; null when none is. */
    val selectedValuesText: String? = null,
)

/**
 * The filters of a product list: the facets of its search (of the selection the filter sheet is
 * making), the facet opened on its own page, and how many products the selection gives.
 */
data class ProductFiltersState(
    val facets: List<FacetUiState> = emptyList(),
    val selectedFacet: Facet? = null,
    /** Products the selection gives; null while it is asked, then the results button waits. */
    val selectedFiltersCount: Int? = null,
    /** Changes when the facets are others (the sheet folds them all again). */
    val refreshKey: Int = 0,
    /** The "true" value of the promo facet, for the promo quick filter; null when there is none. */
    val promoValue: Value? = null,
    /** Values of the brand facet, for the house brand's quick filter. */
    val brandValues: List<Value> = emptyList(),
) {
    val hasSelectedFilters: Boolean
        get() = facets.any { it.facet.values.orEmpty().any { value -> value.selected == true } }

    val hasSelectedFacetValues: Boolean
        get() = selectedFacet?.values.orEmpty().any { it.selected == true }

    private fun kvBrandValues(): List<Value> = brandValues.filter { it.name?.contains(HOUSE_BRAND, ignoreCase = true) == true }

    fun showPromoFilter(): Boolean = promoValue != null

    fun isPromoChecked(): Boolean = promoValue?.selected == true

    fun showKvBrandFilter(): Boolean = kvBrandValues().isNotEmpty()

    fun isKvBrandChecked(): Boolean = kvBrandValues().let { it.isNotEmpty() && it.all { value -> value.selected == true } }

    /** The house brand's values of the brand facet; null when the list has none. */
    fun selectedKvBrandProducts(): List<Value>? = kvBrandValues().takeIf { it.isNotEmpty() }

    companion object {
        /** The facet of products in offer ("isPromoItem:true" in a query). */
        const val PROMO_FACET = "isPromoItem"
        /** The house brand, as its name stands in the brand facet's values. */
        const val HOUSE_BRAND = "examplebrand"
    }
}

/** The state the screen shows before any filters are known: the same class under the screen's name. */
typealias FiltersUiState = ProductFiltersState
