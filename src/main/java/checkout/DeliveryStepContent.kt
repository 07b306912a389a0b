package checkout

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import app.store.StoreListComposable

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
        // Null stores fall back to an empty list. Selecting list index 0 reports position 1, and
        // the pick is kept for the cart at once. Hiding the back icon only clears sheetVisible.
        StoreListComposable(
            modifier = Modifier.fillMaxWidth(),
            stores = state.value.closestStores ?: emptyList(),
            defaultAddress = state.value.deliveryAddress?.town.orEmpty(),
            selectedFilter = state.value.filterType,
            isLoading = state.value.isLoading,
            onSearch = { viewModel.searchStores(it) },
            onClear = { viewModel.searchStores("") },
            onStoreSelect = { store, index ->
                // The position is reported 1-based
                viewModel.selectPickupStore(store.response.pickupLocation?.storeMasterData, index + 1)
                viewModel.savePickupStore()
                viewModel.dismiss()
            },
            onRetrieveUserPosition = { viewModel.searchStores(state.value.deliveryAddress?.town.orEmpty()) },
            onStoreDetail = viewModel::showStoreDetail,
            onHideBackIcon = { sheetVisible.value = false },
            onFilterSelect = {},
        )
    }
}
