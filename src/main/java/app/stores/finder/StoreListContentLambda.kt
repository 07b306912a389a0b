/*
 * Fills a lazy list with one empty leading item and then a StoreFinderItem row per store in
 * state.stores; calling the object as a function runs populate, so it can stand where a
 * LazyListScope lambda is expected.
 */
package app.stores.finder

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gartetra.asw.consumer2.network.model.store.StoreStock

/**
 * Adds a leading item and one row per store of [state] to a given [LazyListScope]
 */
class StoreListContentLambda(
    private val state: StoreListState,
    private val onStoreClick: (StoreStock, Boolean) -> Unit,
    private val locationCheck: MutableState<() -> Boolean>,
) : (LazyListScope) -> Unit {

    fun populate(lazyListScope: LazyListScope) {
        // Empty item, so store rows start at index 1.
        lazyListScope.item { }

        // Null stores yield only the leading item; each row calls locationCheck's current function
        // when composed, and clicks always pass false.
        lazyListScope.items(
            items = state.stores.orEmpty(),
        ) { item ->
            StoreFinderItem(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth(),
                store = item,
                latLng = state.userPosition,
                showDistance = locationCheck.value(),
                onClick = {
                    onStoreClick.invoke(item.stock, false)
                },
            )
        }
    }

    override fun invoke(listScope: LazyListScope) = populate(listScope)
}
