/*
 * Sends one page-view event for a product list, naming the page and content group after its
 * plpType and tagging the current visualization. A null plpType sends nothing. Brand, category and
 * promotion pages also send nothing when the title is null, because the return inside the string
 * template exits the whole function.
 */
package app.ui.plp

import analytics.AnalyticsTracker
import nl.brisavio.customer.model.PLPType
import app.page.ContentGroup
import app.page.Page as PageView
import app.ui.plp.ProductListViewModel.ProductListHeaderUiState

internal suspend fun trackPageView(headerState: ProductListHeaderUiState) {
    val plpType = headerState.plpType ?: return
    // This when has no else branch, so it covers every PLPType; both purchased types map to the
    // same name and group.
    val (pageName, contentGroup) = when (plpType) {
        PLPType.BRAND -> "Brand page - ${headerState.title ?: return}" to ContentGroup.BRAND_PLP
        PLPType.CATEGORY -> "Category page - ${headerState.title ?: return}" to ContentGroup.CATEGORY_PLP
        PLPType.PROMOTION -> "Promo lister page - ${headerState.title ?: return}" to ContentGroup.PROMO_PLP
        PLPType.SEARCH -> "Search results page" to ContentGroup.SEARCH
        PLPType.PURCHASED_PRODUCTS -> "Previously Bought Products" to ContentGroup.PURCHASED
        PLPType.PURCHASED_PRODUCTS_IN_OFFER -> "Previously Bought Products" to ContentGroup.PURCHASED
    }
    AnalyticsTracker.track(
        PageView.ProductListPage(
            pageName = pageName,
            contentGroup = contentGroup,
            viewType = headerState.currentVisualization
        )
    )
}
