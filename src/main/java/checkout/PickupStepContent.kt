/*
 * Renders the store detail step of checkout from the shared checkout state. An effect keyed on the
 * store detail pops back once that detail is gone. One select action hides the sheet, records and
 * saves the pick, then moves on a step. When ContentOrFallback takes its fallback, a column with
 * the pick row and store info replaces the detail composable.
 */
package checkout

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Column
import app.store.PickupStoreComposable
import app.store.PickupStoreResponse
import app.store.StoreDetailComposable
import app.store.StoreInfoComposable
import components.ContentOrFallback

/** Store detail destination of the checkout navigation graph. */
@OptIn(ExperimentalMaterial3Api::class)
class PickupStepContent(
    private val state: State<CheckoutUiState>,
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val sheetState: SheetState,
    private val viewModel: CheckoutViewModel,
    private val onDismiss: () -> Unit,
    private val sheetVisible: MutableState<Boolean>
) {
    @Composable
    fun Content(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Leave the detail screen once no store detail is selected anymore
        LaunchedEffect(state.value.storeDetail) {
            // The effect runs at first composition and again on each change of storeDetail, so
            // opening this step with no detail leaves it at once.
            if (state.value.storeDetail == null) {
                navController.popBackStack()
            }
        }
        // This step reports the position as -1, while the list step reports a 1-based index. The
        // hide is launched and not awaited, so saving and the step change start before the sheet
        // is hidden.
        val onSelectStore = {
            coroutineScope.launch { sheetState.hide() }
            viewModel.selectPickupStore(
                state.value.storeDetail?.getPickupStoreResponse()?.pickupLocation?.storeMasterData,
                -1
            )
            viewModel.savePickupStore()
            viewModel.goToNextStep()
        }
        // The map needs Google Play services, as in the store finder; without them the store's
        // pick row and week show alone.
        ContentOrFallback({
            // Showing the store list sets sheetVisible, the same flag the list step clears.
            StoreDetailComposable(
                Modifier.fillMaxWidth(),
                state.value.storeDetail,
                items = state.value.storeServices,
                onSelectStore = onSelectStore,
                onShowStoreList = { sheetVisible.value = true },
                onClose = onDismiss
            )
        }, {
            Column {
                // With no detail, an empty PickupStoreResponse is shown, and its back click does
                // nothing.
                PickupStoreComposable(pickupStoreResponse = state.value.storeDetail?.getPickupStoreResponse() ?: PickupStoreResponse(), onStoreSelect = onSelectStore, onBackClick = {})
                StoreInfoComposable(selectedStoreStockUi = state.value.storeDetail)
            }
        })
    }
}
