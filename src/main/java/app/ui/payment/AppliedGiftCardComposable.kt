/*
 * Draws one applied gift card as an outlined row, with the card number and, when known, the
 * remaining balance on the left, and the applied amount and a delete icon on the right. Nothing is
 * drawn unless the transaction has both a card number and an amount. Tapping the icon only calls
 * onDelete, so removing the card is left to the caller.
 */
package app.ui.payment

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartetra.asw.consumer2.network.model.order.GiftCardTransaction
import app.ui.common.KVStandardPriceComposable
import nl.brisavio.customer.R
import pricing.defaultCurrency
import app.ext.formatValue
import app.ui.theme.AppFontFamily
import app.ui.theme.OutlineColor
import app.ui.theme.PrimaryTextColor
import app.ui.theme.SecondaryTextColor
import app.ui.utils.clickableRippleEffect

@Composable
fun AppliedGiftCardComposable(
    modifier: Modifier = Modifier,
    giftCardTransaction: GiftCardTransaction,
    onDelete: () -> Unit,
) {
    // Returning early from a composable emits nothing, so a transaction without a card number
    // leaves no empty outlined box on screen.
    val cardNumber = giftCardTransaction.cardNumber ?: return
    // Same for a missing amount: the applied price is the row's main figure, so the whole card is
    // hidden rather than shown without it.
    val appliedAmount = giftCardTransaction.amount ?: return
    // Balance may be null; then only the balance line below is skipped, not the card.
    val remainingAmount = giftCardTransaction.balance
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .border(1.dp, OutlineColor, RoundedCornerShape(8.dp)),
    ) {
        Row(
            modifier =
                Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A weight with fill = false lets this column shrink to leave room for the price and
            // icon, but never stretches it past its content, so a long card number wraps instead
            // of pushing the icon out of the row.
            Column(
                modifier = Modifier.weight(1f, fill = false),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = cardNumber,
                    style =
                        TextStyle(
                            color = PrimaryTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = AppFontFamily,
                            lineHeight = 20.sp,
                        ),
                )
                if (remainingAmount != null) {
                    // Symbol and amount are joined with a space into the hint's single argument;
                    // with no default currency the symbol is empty and the text starts with a lone
                    // space.
                    Text(
                        modifier = Modifier.padding(top = 4.dp),
                        text =
                            stringResource(
                                id = R.string.use_gift_card_remaining_balance_hint,
                                "${defaultCurrency()?.symbol.orEmpty()} ${remainingAmount.formatValue()}",
                            ),
                        style =
                            TextStyle(
                                color = SecondaryTextColor,
                                fontSize = 13.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = AppFontFamily,
                                lineHeight = 16.sp,
                            ),
                    )
                }
            }
            // The applied amount goes in already formatted and, unlike the balance hint, with no
            // currency symbol added here.
            KVStandardPriceComposable(price = appliedAmount.formatValue())
            // Clipping to a circle before the click modifier keeps the ripple round around the
            // icon.
            Icon(
                painter = painterResource(id = R.drawable.ic_delete),
                contentDescription = "delete icon",
                modifier =
                    Modifier
                        .clip(CircleShape)
                        .clickableRippleEffect { onDelete() },
                tint = Color.Black,
            )
        }
    }
}
