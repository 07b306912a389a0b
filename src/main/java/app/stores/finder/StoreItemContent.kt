/*
 * Lazy-list item renderer that draws StoreFinderItem for the store at the given index, passing the
 * user's position.
 */
package app.stores.finder

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.gartetra.asw.consumer2.network.model.store.StoreStock

class StoreItemContent(
    private val stores: List<Store>,
    private val storeListState: StoreListState,
    private val onStockSelected: (StoreStock, Boolean) -> Unit,
    private val selectionFlag: MutableState<() -> Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // selectionFlag holds a function, called on each composition to decide whether the
        // distance is shown. A click hands the store's stock to onStockSelected with false as the
        // second argument.
        stores[index].let { store ->
            StoreFinderItem(
                modifier = Modifier.fillMaxWidth(),
                store = store,
                latLng = storeListState.userPosition,
                showDistance = selectionFlag.value(),
                onClick = {
                    onStockSelected(store.stock, false)
                },
            )
        }
    }
}
