/*
 * When no checkout error is set, resets the view model, then starts collecting with enabled.
 */
package checkout

import androidx.compose.runtime.State

suspend fun RestoreStateReference(viewModel: MissingOffersViewModel, enabled: Boolean, state: State<MissingOffersUiState>) {
    if(state.value.checkoutError == null){
        viewModel.resetState()
        viewModel.startCollect(enabled)
    }
}
