/*
 * Shows the recently viewed products as a carousel inside one lazy-list item, with no view-all
 * link and zero inner horizontal padding. Product clicks, add-to-cart, favourite toggling and
 * navigation go straight to the constructor callbacks. Order warnings go back through two
 * MutableState holders owned by the caller: the warning is passed with selection to setSelection,
 * and flag is passed with true to setFlag.
 */
package productdetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.productlist.ProductListId
import app.offers.ProductUiState
import app.product.feature.OrderWarning
import app.product.feature.ProductClickEvent
import app.ui.utils.ignoreHorizontalPadding
import com.gartetra.asw.consumer2.network.model.product.Product

internal class RecentlyViewedItem(
    private val products: List<ProductUiState>,
    private val onProductClick: (ProductClickEvent) -> Unit,
    private val onAddToCart: (Product, Int, ProductListId?) -> Unit,
    private val onProductAction: (Product) -> Unit,
    private val onNavigate: (String) -> Unit,
    private val selection: MutableState<OrderWarning?>,
    private val flag: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    private fun content(itemScope: LazyItemScope) {
        ui.gandalf.composable.ProductsCarouselContent(
            modifier = Modifier.ignoreHorizontalPadding(horizontalPadding = 16.dp),
            title = stringResource(R.string.recently_viewed),
            products = products,
            showViewAll = false,
            horizontalPadding = 0.dp,
            eventListName = ProductListId.Named(
                label = "Laatst bekeken producten",
            ),
            onProductClick = onProductClick,
            onAddToCart = onAddToCart,
            onToggleFavorite = onProductAction,
            onNavigate = onNavigate,
            setOrderWarningFlow = { warning ->
                updateSelection(
                    state = selection,
                    value = warning,
                )
            },
            setOrderWarningFlag = { setFlagTrue(flag = flag) },
            onIgnore = { product -> ignoreProduct(product = product) },
        )
    }

    /**
     * The flag and selection objects come from the caller, so the same holders are seen outside
     * this item.
     */
    private fun setFlagTrue(flag: MutableState<Boolean>) {
        setFlag(flag, true)
    }

    private fun updateSelection(
        state: MutableState<OrderWarning?>,
        value: OrderWarning,
    ) {
        setSelection(state, value)
    }

    // Products are not ignored from this carousel.
    private fun ignoreProduct(product: Product) {
    }

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        content(itemScope = itemScope)
    }
}
