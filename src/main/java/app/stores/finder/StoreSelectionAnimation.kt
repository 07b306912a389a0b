/*
 * AnimatedVisibility content that shows the bottom card for the currently selected store, with the
 * user's position.
 */
package app.stores.finder

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.gartetra.asw.consumer2.network.model.store.StoreStock

class StoreSelectionAnimation(
    private val stores: List<Store>,
    private val storeListState: StoreListState,
    private val selectedStore: MutableState<StoreStock>,
    private val onStockSelected: (StoreStock, Boolean) -> Unit
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Matches by stock equality. If no store in the list has the selected stock, this is null
        // and that null goes to mapStoreBottomItem.
        val selectedStoreItem = stores.firstOrNull { it.stock == selectedStore.value }

        // The click reads selectedStore.value again and passes true as the second argument, where
        // list rows pass false.
        mapStoreBottomItem(
            modifier = Modifier,
            store = selectedStoreItem,
            latLng = storeListState.userPosition,
            onClick = {
                onStockSelected(
                    selectedStore.value,
                    true,
                )
            },
        )
    }
}
