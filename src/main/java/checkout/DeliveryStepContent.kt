package checkout

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import store.storeListComposableContent

/** Store list destination of the checkout navigation graph. */
class DeliveryStepContent(
    private val viewModel: CheckoutViewModel,
    private val state: State<CheckoutUiState>,
    private val sheetVisible: MutableState<Boolean>
) {
    /**
     * Reading state.value here makes this recompose on every checkout state change.
     */
    @Composable
    fun Content(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Arguments are positional and must follow the callee's parameter order. Null stores or
        // query fall back to empty values. Selecting list index 0 reports position 1. Dismissing
        // only clears sheetVisible.
        storeListComposableContent(
            Modifier.fillMaxWidth(),
            state.value.stores ?: emptyList(),
            state.value.isStoreListLoading,
            state.value.storeSearchQuery ?: "",
            state.value.storeListMessage,
            state.value.selectedStoreFilter,
            state.value.isLocating,
            { viewModel.searchStores(it) },
            viewModel::getClosestStores,
            { store, index ->
                // The position is reported 1-based
                viewModel.selectPickupStore(store.response.pickupLocation?.storeMasterData, index + 1)
            },
            { viewModel.loadMoreStores() },
            { viewModel.showStoreDetail(it) },
            { sheetVisible.value = false },
            { viewModel.selectStoreFilter(it) },
        )
    }
}
