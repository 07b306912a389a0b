/*
 * Draws one cart row of a lazy list from a list of CartAction values. invoke hands the index to a
 * private renderer. The renderer reads the action at that index and passes it to
 * OfflineCartItemComposable, together with the shared cart type and callbacks.
 */
package app.cart

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.uimodel.CartAction

private class IndexedBadgeItemContent(
    private val items: List<CartAction>,
    private val cartUiState: CartUiState,
    private val cartType: CartType,
    private val onSelect: (CartAction) -> Unit,
    private val onIndexedAction: (CartAction, Int) -> Unit,
    private val onQuantityChange: (Int) -> Unit
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        renderBadgeItem(scope, index)
    }

    @Composable
    private fun renderBadgeItem(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the item count given to the
        // lazy list has to match items.size.
        val action = items[index]
        OfflineCartItemComposable(
            // Index, item id and cart state version together make the key.
            key = index.toString() + action.id + cartUiState.cartState?.version,
            action = action,
            cartType = cartType,
            onSelect = onSelect,
            onDelete = onIndexedAction,
            onQuantityChange = onQuantityChange
        )
    }
}
