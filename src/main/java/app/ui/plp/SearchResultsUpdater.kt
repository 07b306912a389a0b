/*
 * Pushes one search result into three view-model states: header, sorting and categories. The
 * header gets the total result count, which is 0 when pagination is missing. Promotion lists also
 * get a title. Purchased-products lists get a subtitle. The sorting state's filter count covers
 * breadcrumbs whose facets are not listed in list. Sub-category facet values are refreshed for
 * every type except category lists.
 */
package app.ui.plp

import android.app.Application
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.update
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVApp
import app.di.AppConfigKey
import app.network.repository.SearchResult
import nl.brisavio.customer.model.PLPType

internal class SearchResultsUpdater(
    private val viewModel: ProductListViewModel,
    private val type: PLPType,
    private val list: List<String>?
) {
    suspend fun update(result: SearchResult?) {
        val totalResults = result?.search?.pagination?.totalResults ?: 0

        viewModel.headerState.update { state ->
            state.copy(
                productsCount = totalResults,
                title = if (type == PLPType.PROMOTION) {
                    // The title becomes the name of the "promotionCategory" facet value coded
                    // "promo_" plus the header's promo code. If no such value exists, the title
                    // becomes null rather than keeping the old one.
                    result?.search?.facets?.find { facet -> facet.code == "promotionCategory" }
                        ?.values?.find { v ->
                            v.code == "promo_${state.promoCode}"
                        }?.name
                } else state.title,
                subtitle = when (type) {
                    PLPType.PURCHASED_PRODUCTS_IN_OFFER -> viewModel.getApplication<Application>().getString(R.string.content_content_featured)
                    PLPType.PURCHASED_PRODUCTS -> viewModel.getApplication<Application>().getString(2131953257)
                    else -> state.subtitle
                }.takeIf {
                    // For both purchased types, the subtitle is dropped to null when there are
                    // zero results. Other types keep it unconditionally.
                    when (type) {
                        PLPType.PURCHASED_PRODUCTS_IN_OFFER, PLPType.PURCHASED_PRODUCTS -> {
                            totalResults > 0
                        }

                        else -> true
                    }
                }
            )
        }

        viewModel.sortingState.update { state ->
            state.copy(
                filtersCount = result?.search?.breadcrumbs
                    ?.count {
                        // A breadcrumb with a null facet code, or any breadcrumb when list is
                        // null, is counted. For example, facet codes a, b and null with list [a]
                        // give 2.
                        !(it.facetCode?.let { code -> list?.contains(code) } ?: false)
                    } ?: 0
            )
        }

        // update categories states
        if (type != PLPType.CATEGORY) {
            viewModel.categoriesState.update {
                // The facet is chosen by the configured PLPSubCategoriesFacetCode. If it is
                // absent, the sub-categories become an empty list.
                val facetValues = result?.search?.facets
                    ?.find { facet -> facet.code == KVApp.get().getConfigValue(AppConfigKey.PLPSubCategoriesFacetCode) }
                    ?.values.orEmpty()
                it.copy(facetSubcategories = facetValues.toImmutableList())
            }
        }
    }
}
