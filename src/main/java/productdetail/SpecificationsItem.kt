/*
 * Lists the product's USP features and dynamic USP entries through UspItems, 32 dp below the item
 * above. Both lists fall back to empty when productUiState or the list itself is null, so UspItems
 * always receives non-null lists.
 */
package productdetail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.product.feature.ProductFeatureType
import app.ui.common.UspItems

internal class SpecificationsItem(
    private val state: ProductDetailUiState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    private fun content(itemScope: LazyItemScope) {
        val items: List<ProductFeatureType> = state.productUiState?.uspItems.orEmpty()
        // Each dynamic entry pairs a String with an Int and is passed through unchanged.
        val dynamicItems: List<Pair<String, Int>> = state.productUiState?.dynamicUSPItems.orEmpty()
        UspItems(
            modifier = Modifier.padding(
                top = 32.dp,
            ),
            uspItemsList = items,
            dynamicItems = dynamicItems,
        )
    }

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        content(itemScope = itemScope)
    }
}
