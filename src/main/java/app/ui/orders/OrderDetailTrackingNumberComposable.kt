/*
 * Shows one line with a formatted tracking number and a copy icon beside it. The text is bold,
 * limited to a single line and ellipsized when it does not fit. Only the icon reacts to taps,
 * through onCopy.
 */
package app.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies
import nl.brisavio.customer.app.R
import tooltip.noRippleClickable

@Composable
fun OrderDetailTrackingNumberComposable(
    modifier: Modifier = Modifier,
    trackingNumber: String,
    onCopy: () -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A weight of 1 with fill gives the text all width left over after the 16dp icon and 4dp
        // gap. The icon therefore stays visible, and long numbers are cut with an ellipsis.
        Text(
            modifier = Modifier.weight(weight = 1f, fill = true),
            text = stringResource(R.string.tracking_number, trackingNumber),
            style = TextStyle(
                color = AppColors.textPrimary(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.primary(),
                lineHeight = 20.sp,
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // onCopy receives no arguments, so the caller must already hold the tracking number it
        // copies.
        Icon(
            modifier = Modifier
                .size(16.dp)
                .noRippleClickable { onCopy() },
            painter = painterResource(id = R.drawable.copy_icon),
            contentDescription = "copy icon",
            tint = Color.Unspecified,
        )
    }
}
