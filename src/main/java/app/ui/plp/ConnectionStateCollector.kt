/*
 * Collects connection states for the product list. A "CONNECTED" state initializes criteoUseCase
 * unless KVApp's ready flag is already set. Any other state clears that flag, so the next
 * connection initializes it again.
 */
package app.ui.plp

import kotlinx.coroutines.flow.FlowCollector
import nl.brisavio.customer.app.core.KVApp
import nl.brisavio.customer.utils.ConnectionUiState

internal class ConnectionStateCollector(
    private val viewModel: ProductListViewModel,
) : FlowCollector<ConnectionUiState> {
    private suspend fun handleConnectionState(it: ConnectionUiState) {
        when (it.connectionState) {
            "CONNECTED" -> {
                if (!KVApp.get().ready) {
                    viewModel.criteoUseCase.initialize()
                }
            }

            else -> {
                KVApp.get().ready = false
            }
        }
    }

    /**
     * Each emitted value is handled in order, suspending the collector until handling finishes.
     */
    override suspend fun emit(value: ConnectionUiState) = handleConnectionState(value)
}
