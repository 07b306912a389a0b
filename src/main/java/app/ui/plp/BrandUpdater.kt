/*
 * Applies a non-null brand search result to the product list screen. The first brand's small logo
 * URL and name go into the view model's header state. The repository's search params then switch
 * to brand mode, using that brand's category code and the view model's query. If the brand list is
 * empty, the image, title and category code all become null.
 */
package app.ui.plp

import kotlinx.coroutines.flow.update
import nl.brisavio.customer.app.network.repository.BrandSearchResult
import nl.brisavio.customer.model.PLPType

internal class BrandUpdater(
    private val viewModel: ProductListViewModel,
) {
    suspend fun update(brandResult: BrandSearchResult?) {
        // A null result leaves both the header and the search params unchanged.
        if (brandResult == null) return
        viewModel.headerState.update { state ->
            state.copy(
                brandImageUrl = brandResult.brandSearch.brands?.firstOrNull()?.smallLogo?.url,
                title = brandResult.brandSearch.brands?.firstOrNull()?.name,
            )
        }
        viewModel.productsRepository.updateSearchParams { params ->
            params.copy(
                plpType = PLPType.BRAND,
                categoryCode = brandResult.brandSearch.brands?.firstOrNull()?.category?.code,
                query = viewModel.plpParams.query,
            ).also {
                // Only the first params built this way are recorded, so later brand updates never
                // overwrite lastSearchParams.
                if (viewModel.lastSearchParams == null) {
                    viewModel.lastSearchParams = it
                }
            }
        }
    }
}
