/*
 * Fills a lazy list with one empty leading item followed by one StoreItemContent row per store.
 */
package app.stores.finder

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.gartetra.asw.consumer2.network.model.store.StoreStock

class StoreListBuilder(
    private val stores: List<Store>,
    private val storeListState: StoreListState,
    private val onStockSelected: (StoreStock, Boolean) -> Unit,
    private val selectionFlag: MutableState<() -> Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.apply {
            // Store rows start at list position 1, while itemContent still receives indices 0 to
            // stores.size - 1.
            item { }
            // With a null key, rows are keyed by position. contentType maps every index through
            // NullKeyFunction to null.
            items(
                count = stores.size,
                key = null,
                contentType = StoreItemAccessor(NullKeyFunction(), stores),
                itemContent = StoreItemContent(stores, storeListState, onStockSelected, selectionFlag),
            )
        }
    }
}
