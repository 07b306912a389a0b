/*
 * Renders the related-products section as one lazy-list item, passing the state's related data and
 * the navigation callback to RelatedProducts.
 */
package productdetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ProductInfoItem(
    private val state: ProductDetailUiState,
    private val onNavigate: (String) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    private fun content(itemScope: LazyItemScope) {
        RelatedProducts(
            state = state.related,
            onNavigate = onNavigate,
        )
    }

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        content(itemScope = itemScope)
    }
}
