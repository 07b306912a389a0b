/*
 * Draws the age-restriction sheet as one padded column: a bold title, an explanation, a full-width
 * primary button and a text button beneath it.
 */
package app.cart

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.PrimaryButton
import nl.brisavio.customer.R

/** The checkout gate's sheet for users under 16 with pharmacy products: remove them ([onRemoveProducts]) or close. */
@Composable
fun AgeRestrictionSheet(onRemoveProducts: () -> Unit, onClose: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.cart_age_restriction_title), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.cart_age_restriction_text), modifier = Modifier.padding(vertical = 12.dp))
        PrimaryButton(stringResource(R.string.cart_age_restriction_remove), TextStyle(color = Color.White), Modifier.fillMaxWidth()) {
            // On each tap the removal callback runs first and the sheet closes after it, in that
            // order.
            onRemoveProducts()
            onClose()
        }
        // This button only calls onClose. Its label reuses the cart_seller_info_close string.
        TextButton(onClick = onClose, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.cart_seller_info_close)) }
    }
}
