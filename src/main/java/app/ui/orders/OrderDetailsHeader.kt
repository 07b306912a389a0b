/*
 * Draws the top bar of an order-details screen: a back arrow, an optional animated title and, when
 * allowed and available, a link that opens the order's invoice. The composable keeps no state of
 * its own; it reads uiState only to find an invoice number, and it calls onBack or onOpenInvoice
 * when those elements are tapped.
 */
package app.ui.orders

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Color
import app.R
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.utils.clickableRippleEffect
import theme.FontFamilies
import theme.AppColors
import tooltip.noRippleClickable

/**
 * isVisible defaults to false, so the title stays hidden unless the caller sets it, and changing
 * it animates the title in or out. showOpenInvoice must be true for the invoice link to appear,
 * even when an invoice number exists.
 */
@Composable
internal fun OrderDetailsHeaderComposable(
    modifier: Modifier = Modifier,
    uiState: OrderDetailsUiState,
    @StringRes titleRes: Int,
    isVisible: Boolean = false,
    showOpenInvoice: Boolean,
    onOpenInvoice: (invoiceNumber: String) -> Unit,
    onBack: () -> Unit
) {
    // The 16dp padding comes before statusBarsPadding, so it sits outside the inset: content
    // starts at the status-bar height plus 16dp from the top.
    Column(
        modifier.padding(16.dp).fillMaxWidth().statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                modifier = Modifier.clip(CircleShape).clickableRippleEffect(onClick = onBack),
                painter = painterResource(id = R.drawable.ic_arrow_back_new),
                contentDescription = "back icon",
                tint = Color.Black,
            )
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AnimatedVisibility(isVisible) {
                    Text(
                        modifier = Modifier,
                        text = stringResource(id = titleRes),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = AppColors.textPrimary(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = FontFamilies.primary(),
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp,
                        ),
                    )
                }
            }
            // Only the first consignment's invoice number is used. A missing order detail, detail
            // or consignment list, an empty list or a missing number all yield null here.
            uiState.orderDetail?.detail?.consignments?.firstOrNull()?.invoiceNumber.let {
                // A null or empty number goes to the else branch, so no link is drawn even if
                // showOpenInvoice is true.
                if (showOpenInvoice && !it.isNullOrEmpty()) {
                    Text(
                        text = stringResource(id = R.string.orders_open_invoice),
                        style = TextStyle(
                            color = AppColors.textLink(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = FontFamilies.primary(),
                            lineHeight = 20.sp,
                        ),
                        modifier = Modifier.noRippleClickable(onClick = { onOpenInvoice(it) }),
                    )
                } else {
                    // The zero-width spacer keeps a third child in the SpaceBetween row. This
                    // keeps the title column between the arrow and the right edge; with only two
                    // children it would be pushed to the end.
                    Spacer(modifier = Modifier.weight(1f, fill = false))
                }
            }
        }
    }
}
