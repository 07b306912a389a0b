/*
 * Shows the empty-cart placeholder, made of a large icon, a bold title and a description, stacked
 * in a full-width column and centered horizontally. Only CartType.ONLINE gets the online icon and
 * title. Every other cart type falls through to the offline versions. The description string is
 * the same for every type. Text colors and fonts come from the app theme, so the placeholder
 * follows theme changes.
 */
package app.cart

import app.R
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import theme.FontFamilies

@Composable
internal fun EmptyCartComposable(modifier: Modifier = Modifier, cartType: CartType) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Any type other than ONLINE, including a mixed offline type, selects the offline
        // drawable.
        val emptyCartIcon = if (cartType == CartType.ONLINE) R.drawable.empty_list else R.drawable.empty_offline_list
        // Color.Unspecified leaves the drawable's own colors untouched instead of tinting it with
        // the content color.
        Icon(
            painter = painterResource(emptyCartIcon),
            contentDescription = "empty basket icon",
            modifier = Modifier.size(170.dp),
            tint = Color.Unspecified,
        )
        // The title uses the same ONLINE-or-else choice as the icon, and its 24dp top padding
        // separates it from the icon.
        Text(
            text = stringResource(id = if (cartType == CartType.ONLINE) R.string.empty_cart_title else R.string.empty_offline_cart_title),
            modifier = Modifier.padding(top = 24.dp),
            style = TextStyle(
                color = AppColors.textPrimary(),
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.primary(),
                textAlign = TextAlign.Center,
                lineHeight = 24.sp,
            ),
        )
        // The description is shared by all cart types and sits only 0.5dp below the title, so the
        // two read as one block.
        Text(
            text = stringResource(id = R.string.empty_cart_description),
            modifier = Modifier.padding(top = 0.5.dp),
            style = TextStyle(
                color = AppColors.textPrimary(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamilies.primary(),
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            ),
        )
    }
}
