/*
 * Shows the state's orderEntryItems through OrderLines and adds no modifier of its own.
 */
package app.order.confirmation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun ItemListContent(
    orderConfirmationState: OrderConfirmationState,
) {
    OrderLines(
        Modifier,
        orderConfirmationState.orderEntryItems,
    )
}
