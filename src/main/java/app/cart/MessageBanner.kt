/*
 * Draws a full-width row on the error colour: the banner text in white, then a close button at the
 * right end. The button only calls [onDismiss], so hiding the banner is up to the caller.
 */
package app.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nl.brisavio.customer.R
import theme.AppColors

/** The cart's banner that products went out of stock; [onDismiss] closes it. */
@Composable
fun MessageBanner(onDismiss: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().background(AppColors.error()).padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the text all the width the button leaves, so a long message wraps instead
        // of pushing the close button off the row.
        Text(stringResource(R.string.cart_out_of_stock_banner), color = Color.White, modifier = Modifier.weight(1f))
        IconButton(onClick = onDismiss) { Icon(Icons.Filled.Close, contentDescription = "close", tint = Color.White) }
    }
}
