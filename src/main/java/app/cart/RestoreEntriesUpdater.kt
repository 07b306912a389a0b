/*
 * Replaces the selection store's USP items with the given list of actions.
 */
package app.cart

import app.uimodel.CartAction

internal class RestoreEntriesUpdater(
    private val viewModel: CartViewModel,
    private val list: List<CartAction>,
) {
    suspend fun update() {
        viewModel.cartSelectionStore.setUspItems(list)
    }
}
