/*
 * Passes each set of search params to the view model's breadcrumbTracker.
 */
package app.ui.plp

import app.network.repository.SearchParams

internal class ResultUpdater(
    private val viewModel: ProductListViewModel
) {
    suspend fun update(params: SearchParams) {
        viewModel.breadcrumbTracker.track(params)
    }
}
