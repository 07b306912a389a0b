/*
 * Renders a promotional section: a heading, then one icon-and-text row per entry of uspItemsList,
 * then a row showing the icon of every PaymentMethod entry. Most rows take their icon and text
 * from resource IDs on the UspItem itself, but each USP_PLACEHOLDER row instead consumes the next
 * pair from paymentIcons, tracked by a counter that advances only on placeholder rows.
 */
package app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import model.UspItem
import modifiers.edgeInset
import payment.PaymentMethod
import app.ui.theme.AppFontFamily
import theme.HeadingText
import theme.SectionBackground

@Composable
fun USPItemsComposable(
    modifier: Modifier = Modifier,
    uspItemsList: List<UspItem>,
    paymentIcons: List<Pair<String, Int>> = emptyList(), // Default to empty list
) {
    // The caller's modifier comes first, so its settings apply before the width, inset and
    // background added here.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .edgeInset(16.dp)
            .background(color = SectionBackground),
    ) {
        // Padding on the Column rather than the Box lets the background reach the Box edges while
        // the content sits 16dp inside.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
        ) {
            // PROMO HEADER
            Text(
                text = stringResource(2131953518),
                style = TextStyle(
                    color = HeadingText,
                    fontSize = 21.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = AppFontFamily,
                    lineHeight = 24.sp
                )
            )

            // KEY FEATURES
            var placeholderIndex = 0
            // placeholderIndex is a plain local, so it restarts at 0 on every composition; with
            // [A, USP_PLACEHOLDER, B, USP_PLACEHOLDER] the two placeholder rows read
            // paymentIcons[0] and paymentIcons[1].
            uspItemsList.forEach { item ->

                Row(
                    modifier = Modifier.padding(top = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    /**
                     * USP_PLACEHOLDER is used to represent a fully dynamic USP item entry.
                     * Each placeholder takes its text and icon from the next entry of paymentIcons.
                     * Otherwise, the enum-based USP (Unique Selling Point) items are displayed.
                     */
                    val isPlaceholder = item == UspItem.USP_PLACEHOLDER
                    // paymentIcons must hold at least as many pairs as uspItemsList has
                    // USP_PLACEHOLDER entries, or this index is out of range; each pair's second
                    // value is a drawable resource ID.
                    val icon = if (isPlaceholder) paymentIcons[placeholderIndex].second else item.iconRes
                    Icon(
                        painter = painterResource(icon),
                        contentDescription = "icon",
                        modifier = Modifier.size(18.dp),
                        tint = Color.Unspecified
                    )
                    // The pair's first value is already display text, so it is used directly
                    // rather than looked up with stringResource.
                    val contentDescription = if (isPlaceholder) paymentIcons[placeholderIndex].first else stringResource(
                        id = item.textRes
                    )

                    Text(
                        text = contentDescription,
                        style = TextStyle(
                            color = Color(0xFF1A1A1A),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = AppFontFamily,
                            lineHeight = 20.sp
                        )
                    )
                    // Advancing only after both reads keeps the icon and the text from the same
                    // pair.
                    if (isPlaceholder) {
                        placeholderIndex++
                    }
                }
            }

            // PAYMENT METHODS
            Row(
                modifier = Modifier.padding(top = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every PaymentMethod entry is shown, independent of uspItemsList and
                // paymentIcons; Color.Unspecified keeps the drawables' own colors.
                PaymentMethod.entries.forEach { icon ->
                    Icon(
                        painter = painterResource(icon.iconRes),
                        contentDescription = "payment icon",
                        tint = Color.Unspecified,
                    )
                }
            }
        }
    }
}
