package app.ui.orders

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import nl.brisavio.customer.R
import theme.AppColors

/** Shown when the online orders could not be read (or there are none). */
@Composable
fun OnlineOrdersErrorComposable(modifier: Modifier = Modifier) = OrdersMessage(modifier, R.string.orders_online_error)

/** Shown when there are no store purchases to list. */
@Composable
fun OfflineOrdersErrorComposable(modifier: Modifier = Modifier) = OrdersMessage(modifier, R.string.orders_store_error)

@Composable
private fun OrdersMessage(modifier: Modifier, text: Int) {
    Box(modifier.padding(24.dp), contentAlignment = Alignment.Center) {
        Text(stringResource(text), color = AppColors.textColor(), textAlign = TextAlign.Center)
    }
}

/** One consignment's status line of a placed order. */
@Composable
fun ConsignmentStatus(modifier: Modifier, text: String, style: androidx.compose.ui.text.TextStyle) {
    Text(text = text, style = style, modifier = modifier)
}
