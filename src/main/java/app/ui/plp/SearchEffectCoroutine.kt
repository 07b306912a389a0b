/*
 * Tracks the result page header for search list pages only; any other plpType, including null,
 * does nothing.
 */
package app.ui.plp

import nl.brisavio.customer.model.PLPType
import app.ui.plp.ProductListViewModel.ProductListHeaderUiState
import tracking.AnalyticsHelper

internal suspend fun sendSearchEffect(headerState: ProductListHeaderUiState) {
    if (headerState.plpType == PLPType.SEARCH) {
        AnalyticsHelper.trackResultPageHeader(headerState)
    }
}
