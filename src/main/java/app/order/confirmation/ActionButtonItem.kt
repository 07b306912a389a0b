/*
 * Shows a full-width action button labelled with the customer service string. Tapping it runs the
 * caller's action through an InvokeActionRunnable, so every tap goes to that action.
 */
package app.order.confirmation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.common.ActionButton
import nl.brisavio.customer.R

@Composable
internal fun ActionButtonItem(
    action: () -> Unit,
) {
    // Padding comes before fillMaxWidth, so the button fills the width left after the 16 dp side
    // insets.
    val modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp).fillMaxWidth()

    // Remembered click handler, recreated only when the action changes
    val onClick = remember(action) { InvokeActionRunnable(action) }

    // Only the action can change. The label is fixed to the customer service string.
    ActionButton(
        modifier = modifier,
        text = stringResource(R.string.order_confirmation_customer_service),
        onClick = onClick,
    )
}
