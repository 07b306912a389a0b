package productdetail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.product.feature.ToggleableItem
import app.ui.common.UspItems

internal class SpecificationsItem(
    private val state: ProductDetailUiState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    private fun content(itemScope: LazyItemScope) {
        // Static toggleable USPs and dynamic label/number pairs are passed to UspItems together.
        val items: List<ToggleableItem> = state.productUiState.uspItems
        val dynamicItems: List<Pair<String, Int>> = state.productUiState.dynamicUSPItems
        // The 32.dp top padding separates this block from the item above it.
        UspItems(
            modifier = Modifier.padding(
                top = 32.dp,
            ),
            items = items,
            dynamicItems = dynamicItems,
        )
    }

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        content(itemScope = itemScope)
    }
}
