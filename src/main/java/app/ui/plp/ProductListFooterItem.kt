/*
 * Renders the lazy-list footer as the quick-links container, wiring the first callback to previous
 * orders and the second to the wishlist.
 */
package app.ui.plp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.common.KVQuickLinksContainer

internal class ProductListFooterItem(
    private val first: () -> Unit,
    private val second: () -> Unit,
) {
    @Composable
    fun renderFooter(scope: LazyItemScope) {
        KVQuickLinksContainer(
            onOpenPreviousOrders = first,
            onOpenWishlist = second,
        )
    }
}
