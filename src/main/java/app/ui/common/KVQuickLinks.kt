/*
 * Lays out a "quick links" block as a two-column FlowRow: a full-width title on the first row and
 * two half-width shortcut tiles side by side beneath it. Each tile only forwards its tap to the
 * callback it was given, so the caller decides what opening previous orders or the wishlist means.
 * The caller's modifier is applied first, and full width plus 16dp horizontal padding are appended
 * after it.
 */
package app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import ui.gandalf.composable.PromoShortcutItem
import theme.AppColors
import theme.FontFamilies

@Composable
fun KVQuickLinksContainer(
    modifier: Modifier = Modifier,
    onOpenPreviousOrders: () -> Unit,
    onOpenWishlist: () -> Unit
) {
        // maxItemsInEachRow = 2 caps each row, and the 16dp vertical spacing sets the gap between
        // the title row and the tile row.
        FlowRow(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            maxItemsInEachRow = 2
        ) {
            // The title fills the full row width, so it sits alone on the first row and pushes
            // both tiles down to the next one.
            Text(
                text = stringResource(R.string.quick_links_title),
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = AppColors.textColor,
                    fontSize = 21.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = FontFamilies.primary,
                    lineHeight = 24.sp
                )
            )

            // Each tile takes half the row width, so two 0.5f tiles fit together on one row after
            // the title.
            PromoShortcutItem(
                stringResource(R.string.shortcut_previous_orders),
                Modifier.fillMaxWidth(0.5f),
                painter = painterResource(R.drawable.previous_orders),
                onClick = onOpenPreviousOrders
            )
            // This second half-width tile completes the row started by the previous-orders tile; a
            // third tile would wrap onto another row.
            PromoShortcutItem(
                stringResource(R.string.shortcut_wishlist),
                Modifier.fillMaxWidth(0.5f),
                painter = painterResource(R.drawable.wishlist),
                onClick = onOpenWishlist
            )
        }
}
