/*
 * Toggles the selected flag of one cart entry or one USP item by replacing it at the same list
 * position, then refreshes the cart type and cart in the UI state. Order entries are edited inside
 * the state update, while USP items are first saved to the selection store and then written to the
 * state.
 */
package app.cart

import app.uimodel.CartAction
import app.uimodel.CartCheckReason
import app.uimodel.OrderEntryUiModel
import kotlinx.coroutines.flow.update

internal class CheckEntryUpdater(
    private val reason: CartCheckReason,
    private val viewModel: CartViewModel,
    private val isChecked: Boolean,
) {
    suspend fun update() {
        if (reason is OrderEntryUiModel) {
            viewModel.mutableUiState.update { state ->
                val copy =
                    state.shoppingList?.entries?.toMutableList()
                        ?: return
                val index = copy.indexOfFirst { it.entry == reason.entry }
                copy.removeAt(index)
                copy.add(index, reason.copy(selected = isChecked))
                viewModel.cartSelectionStore.trackBasketListEvent(reason.marketplace, isChecked)
                state.copy(
                    shoppingList = state.shoppingList?.copy(entries = copy),
                    timestamp = System.currentTimeMillis(),
                )
            }
        } else if (reason is CartAction) {
            val copy =
                viewModel.mutableUiState.value.shoppingList
                    ?.uspItems
                    ?.toMutableList()
                    ?: return
            // USP items are matched by code, and removing then inserting at the same index keeps
            // the item order unchanged.
            val index = copy.indexOfFirst { it.code == reason.code }
            copy.removeAt(index)
            copy.add(index, reason.copy(selected = isChecked))
            viewModel.cartSelectionStore.setUspItems(copy)
            viewModel.mutableUiState.update { state ->
                state.copy(
                    timestamp = System.currentTimeMillis(),
                    shoppingList = state.shoppingList?.copy(uspItems = copy),
                )
            }
        }

        // When hasOffline is true the repository type becomes OFFLINE_MIXED, otherwise OFFLINE,
        // and the repository's cart is then copied into the state.
        viewModel.mutableUiState.update { state ->
            viewModel.cartRepository.type =
                if (state.shoppingList?.hasOffline == true) {
                    CartEntry.OFFLINE_MIXED
                } else {
                    CartEntry.OFFLINE
                }
            state.copy(
                cart = viewModel.cartRepository.cart,
            )
        }
    }
}
