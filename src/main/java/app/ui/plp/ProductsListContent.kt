/*
 * Renders the product list as one carousel item inside a lazy list, adapting this class's
 * callbacks to the shapes the carousel expects. The analytics list id comes from the header's
 * plpType, and a null product list shows as empty. The add-to-cart and note callbacks are wrapped
 * so their extra arguments are filled in here rather than by the carousel.
 */
package app.ui.plp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.R
import ui.gandalf.composable.ProductsCarouselComposable
import app.offers.ProductUiState
import com.gartetra.asw.consumer2.network.model.product.Product
import app.productlist.ProductListId
import app.product.feature.OrderWarning
import app.product.feature.ProductClickEvent
import app.productlist.actions.ItemRowCount
import app.ui.plp.ProductListViewModel.ProductListHeaderUiState
import tracking.AnalyticsHelper

internal class ProductsListContent(
    private val headerState: ProductListHeaderUiState,
    private val productsList: List<ProductUiState>?,
    private val onStoreFinder: (ProductClickEvent) -> Unit,
    private val onAddToCart: (Product, Int, ProductListId, Boolean, ItemRowCount?) -> Unit,
    private val onPharmacyChanged: (Product, Boolean) -> Unit,
    private val onOrderWarning: (OrderWarning) -> Unit,
    private val onRetry: () -> Unit,
    private val onProductClick: (Product) -> Unit
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        itemScope.renderItem()
    }

    @Composable
    private fun LazyItemScope.renderItem() {
        // The remember keys keep each wrapper lambda stable across recompositions until its
        // underlying callback changes. Add-to-cart always passes false and a null row count. The
        // note callback passes whether product.pharmacy is true, with null counting as false. URL
        // clicks are ignored, and onUpdateCart is wired to onStoreFinder.
        ProductsCarouselComposable(
            products = productsList.orEmpty(),
            title = stringResource(R.string.products),
            listId = with(AnalyticsHelper) { headerState.plpType.itemListIdOf() },
            onUpdateCart = onStoreFinder,
            onCartUpdate = remember(onAddToCart) {
                { product: Product, quantity: Int, listId: ProductListId ->
                    onAddToCart(product, quantity, listId, false, null)
                }
            },
            onAddNote = remember(onPharmacyChanged) {
                { product: Product ->
                    onPharmacyChanged(product, product.pharmacy == true)
                }
            },
            onOrderWarning = onOrderWarning,
            onOpenProduct = onProductClick,
            onClickUrl = remember { { _: String -> } }
        )
    }
}
