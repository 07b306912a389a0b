package checkout

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

/** Opens the store detail screen as soon as a store detail is present in the state. */
class StoreDetailTrackEffect(
    private val state: State<CheckoutUiState>,
    private val navController: NavHostController
) {
    suspend operator fun invoke() {
        // Without a store detail nothing happens. Each call with one present navigates again and
        // pushes another entry.
        if (state.value.storeDetail != null) {
            navController.navigate("STORE_DETAIL")
        }
    }
}
