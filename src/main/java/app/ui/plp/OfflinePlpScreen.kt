/*
 * Shows the product list screen for when there is no connection. A centered column puts quick
 * links to previous orders and the wishlist above a no-connection message. Both navigation
 * callbacks go straight to the quick-links container.
 */
package app.ui.plp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.common.KVQuickLinksContainer
import app.ui.connection.NoConnectionComposable

@Composable
fun OfflinePlpScreen(
    modifier: Modifier = Modifier,
    onOpenPreviousOrders: () -> Unit,
    onOpenWishlist: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        KVQuickLinksContainer(
            modifier = Modifier.padding(vertical = 16.dp),
            onOpenPreviousOrders = onOpenPreviousOrders,
            onOpenWishlist = onOpenWishlist
        )

        // The 32 dp top padding sets the message apart from the quick links, which already carry
        // 16 dp of vertical padding.
        NoConnectionComposable(
            modifier = Modifier.padding(top = 32.dp),
            onRetry = { }
        )
    }
}
