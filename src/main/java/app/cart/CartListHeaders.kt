package app.cart

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.brisavio.customer.R

/**
 * A header of the cart list: above the rows a gap (an item of some height, so that the list at its
 * top reads as at its first item and the top bar shows); with [showMissedOffers] it tells of offers
 * the cart misses, with [hasMissedOffers] it opens the part that goes to checkout.
 */
@Composable
fun CartListHeaders(
    showMissedOffers: Boolean = false,
    hasMissedOffers: Boolean = false,
) {
    val text = when {
        showMissedOffers -> stringResource(R.string.cart_header_missed_offers)
        hasMissedOffers -> stringResource(R.string.cart_header_checkout_part)
        else -> return Spacer(modifier = Modifier.height(8.dp))
    }
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
}
