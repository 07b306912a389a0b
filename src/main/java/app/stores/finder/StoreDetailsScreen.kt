package app.stores.finder

import androidx.compose.runtime.Composable
import app.store.StoreDetailComposable

/** A store's details as the finder opens them: the store's page of the pickup flow, without its services or pick button. */
@Composable
fun StoreDetailsScreen(
    store: Store?,
    onBack: () -> Unit,
    onMedGuideClick: () -> Unit,
) {
    StoreDetailComposable(
        store = store,
        items = emptyList(),
        onSelectStore = {},
        onShowStoreList = {},
        onMedGuideClick = onMedGuideClick,
        onClose = onBack,
    )
}
