/*
 * Stacks the warning title and text over two full-width actions, 12 dp apart inside 16 dp padding;
 * it keeps no state and only forwards taps.
 */
package app.cart.checkout

import androidx.compose.foundation.layout.Arrangement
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

/**
 * The fastlane warning at the checkout gate: fastlane products go apart from the others. [onClick]
 * goes back to the cart, [onCheckout] goes on to checkout all the same.
 */
@Composable
fun CheckoutSheetContent(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onCheckout: () -> Unit,
) {
    // The caller's modifier comes first, so its size or placement applies outside this padding.
    Column(modifier = modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.cart_fastlane_warning_title), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.cart_fastlane_warning_text), fontSize = 15.sp)
        // The prominent primary button is the one that proceeds through [onCheckout], while the
        // plain text button below returns through [onClick]; swapping the callbacks would invert
        // the choice.
        PrimaryButton(stringResource(R.string.cart_fastlane_warning_checkout), TextStyle(color = Color.White), Modifier.fillMaxWidth(), onClick = onCheckout)
        TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.cart_fastlane_warning_back)) }
    }
}
