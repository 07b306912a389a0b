/*
 * Applies a loaded cart state and error to the view model's UI state. The Criteo basket build is
 * launched as a separate coroutine, so its flow collection never delays the state update.
 */
package app.cart

import androidx.lifecycle.viewModelScope
import app.uimodel.CartState
import errors.CheckoutError
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class CartStateCollector(
    private val viewModel: CartViewModel,
    private val isInitialLoad: Boolean,
) {
    suspend fun collect(
        state: CartState?,
        error: CheckoutError?,
    ) {
        // This is read once per call. When disconnected, the error is hidden from the UI and the
        // Criteo build does nothing.
        val isDisconnected =
            viewModel.connectivityHandler.connectionState.value.connectionState == "DISCONNECTED"
        viewModel.viewModelScope.launch {
            CriteoBasketBuilder(error, isDisconnected, state, viewModel).build()
        }

        viewModel.mutableUiState.update { uiState ->
            uiState.copy(
                isLoading = false,
                error = if (isDisconnected) null else error,
                shoppingList = state,
                timestamp = System.currentTimeMillis(),
                isInitialLoad = this.isInitialLoad,
            )
        }

        viewModel.onConnectionRestored()
    }
}
