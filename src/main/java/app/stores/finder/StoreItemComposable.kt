package app.stores.finder

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A store's row at the top of its details: the finder's item, with the route to it when [presentation]. */
@Composable
fun StoreItemComposable(
    modifier: Modifier = Modifier,
    storeFinderItem: Store,
    hasLocationPermission: Boolean,
    presentation: Boolean,
) {
    StoreFinderItem(modifier, storeFinderItem, isFirst = true, showDistance = hasLocationPermission, showNavigate = presentation)
}
