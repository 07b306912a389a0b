/*
 * Renders the payment option rows of a payment screen in Jetpack Compose. renderPaymentMode picks
 * one of three layouts from the option's mode code and its list of applied gift card transactions.
 * With no applied cards it shows a single gift card entry row. With applied cards it shows a panel
 * holding the remaining amount, each applied card and an entry row. Any other code gets a bordered
 * row that is either selectable or not. renderGiftCardMethodSelect is the tappable entry row that
 * both gift card layouts share. Nothing here keeps state: selection is read from PaymentOption
 * flags and every tap is handed to a caller-supplied callback.
 */
package app.ui.payment

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ext.formatValueOrNull
import pricing.defaultCurrency
import app.ui.common.KvAsyncImage
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.order.GiftCardTransaction
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVUtils

/**
 * Draws a bordered, rounded row whose whole area calls onGiftCardMethodSelect, laid out as
 * optional text, then the given drawable icons, then a chevron. The text takes weight(1f), which
 * pushes the icons and chevron to the end edge. When text is null there is no weighted child, so
 * the icons and chevron sit at the start instead.
 */
@Composable
fun renderGiftCardMethodSelect(
    modifier: Modifier = Modifier,
    text: String?,
    icons: List<Int>,
    onGiftCardMethodSelect: () -> Unit
) {
    // The clip sits before clickableRippleEffect so the ripple stays inside the same 8dp rounded
    // shape that the border outlines.
    Box(
        modifier = modifier
            .border(1.dp, AppColors.borderColor(), shape = RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .clickableRippleEffect {
                onGiftCardMethodSelect()
            }
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
        ) {
            // Ellipsis with maxLines = 1 keeps a long name on one line, so the icons and chevron
            // keep their room.
            text?.let {
                Text(
                    text = it,
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = AppColors.textColor(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamilies.appFontFamily(),
                        lineHeight = 20.sp
                    )
                )
            }

            // Each entry is a drawable resource id, drawn in list order at 24dp with a 16dp gap
            // after it. Color.Unspecified keeps the drawable's own colors rather than tinting
            // them.
            icons.forEach { icon ->
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = "icon",
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .size(24.dp),
                    tint = Color.Unspecified
                )
            }
            // The chevron is drawn on every call, even when both text and icons are empty.
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_chevron_right),
                contentDescription = "icon",
                modifier = Modifier.width(16.dp),
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * Builds one payment option row and routes taps to the matching callback. A tap on a plain row
 * calls onSelect. A tap on a gift card entry row calls onGiftCardMethodSelect. A delete on an
 * applied card calls onDeleteGiftCard with that card. The modifier argument is used only by the
 * non-gift-card layout; the gift card layouts build their own Modifier with 16dp top padding and
 * full width.
 */
@Composable
fun renderPaymentMode(
    modifier: Modifier = Modifier,
    paymentModeUiModel: PaymentOption,
    price: Price? = null,
    list: List<GiftCardTransaction>? = null,
    onSelect: () -> Unit,
    onGiftCardMethodSelect: () -> Unit,
    onDeleteGiftCard: (GiftCardTransaction) -> Unit
) {
    // The gift card mode with a null or empty list, for example emptyList(), shows only the entry
    // row, with no remaining amount and no applied cards.
    if (paymentModeUiModel.paymentMode.code == "giftcard" && (list.isNullOrEmpty())) {
        renderGiftCardMethodSelect(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth(),
            text = paymentModeUiModel.paymentMode.name,
            icons = paymentModeUiModel.icons,
            onGiftCardMethodSelect = onGiftCardMethodSelect
        )
    } else if (paymentModeUiModel.paymentMode.code == "giftcard" && (list?.isNotEmpty() == true)) {

        // Reached when the code is "giftcard" and the list holds at least one transaction; the ==
        // true check makes a null list fail this branch. The outer Box has no click handler, so
        // only the entry row inside responds to taps. isSelected and onSelect play no part in
        // either gift card layout.
        Box(
            modifier = Modifier
                .padding(top = 16.dp)
                .fillMaxWidth()
                .border(1.dp, AppColors.borderColor(), shape = RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .padding(16.dp)
            ) {
                // The heading is always shown in this panel, even when the amount line below is
                // left out.
                Text(
                    text = stringResource(R.string.remaining_amount),
                    style = TextStyle(
                        color = AppColors.textColor(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = FontFamilies.appFontFamily(),
                        lineHeight = 20.sp,
                    )
                )
                // The amount line appears only when formatValueOrNull returns non-null, which
                // includes the case of a null price. The currency symbol is prefixed directly,
                // with an empty prefix when defaultCurrency() or its symbol is null. For example,
                // a symbol "€" and a formatted "12.50" give "€12.50" as the string argument.
                price.formatValueOrNull()?.let { remainingAmount ->
                    Text(
                        text = stringResource(
                            R.string.remaining_amount_value,
                            "${defaultCurrency()?.symbol.orEmpty()}$remainingAmount"
                        ),
                        style = TextStyle(
                            color = AppColors.textColor(),
                            fontSize = 13.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = FontFamilies.appFontFamily(),
                            lineHeight = 16.sp,
                        )
                    )
                }
                // One AppliedGiftCardComposable is drawn per transaction, in list order. Each
                // onDelete lambda captures its own giftCard, so onDeleteGiftCard receives the
                // exact card whose delete was tapped.
                list.forEach { giftCard ->
                    AppliedGiftCardComposable(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth(),
                        giftCardTransaction = giftCard,
                        onDelete = {
                            onDeleteGiftCard(giftCard)
                        }
                    )
                }
                // The entry row follows the applied cards, so the user can still add another card
                // after one is applied.
                renderGiftCardMethodSelect(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    text = paymentModeUiModel.paymentMode.name,
                    icons = paymentModeUiModel.icons,
                    onGiftCardMethodSelect = onGiftCardMethodSelect
                )
            }
        }
    } else {
        // Every code other than "giftcard" lands here. Despite its name, bgColor is only the
        // border color: black marks the selected option and the theme border color marks the rest.
        val bgColor =
            if (paymentModeUiModel.isSelected) Color.Black else AppColors.borderColor()
        Box(
            modifier = modifier
                .border(1.dp, bgColor, shape = RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .clickableRippleEffect {
                    onSelect()
                }
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
            ) {
                // A selectable option shows a radio icon, the name and a remote image. A
                // non-selectable one shows the name, the drawable icons and a chevron. In both
                // layouts the whole row calls onSelect.
                if (paymentModeUiModel.isSelectable) {
                    val selectIcon =
                        if (paymentModeUiModel.isSelected) R.drawable.ic_round_radio_button_checked else R.drawable.ic_round_radio_button_unchecked
                    Icon(
                        painter = painterResource(id = selectIcon),
                        contentDescription = "select icon",
                        tint = Color.Unspecified
                    )
                    // SpaceBetween puts the name right after the radio icon and the remote image
                    // at the far end. If the name is null, the image alone moves to the start.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        paymentModeUiModel.paymentMode.name?.let {
                            Text(
                                text = it,
                                modifier = Modifier.padding(start = 16.dp),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = TextStyle(
                                    color = AppColors.textColor(),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamilies.appFontFamily(),
                                    lineHeight = 20.sp
                                )
                            )
                        }
                        // The image is drawn only when iconUrl is non-null. The value goes through
                        // KVUtils.getImageUrl with the current Context, and the result is loaded
                        // at 24dp with ContentScale.Fit so the whole image fits inside that box.
                        paymentModeUiModel.iconUrl?.let {
                            val context = LocalContext.current
                            val imgUrl = KVUtils.getImageUrl(context, it)
                            KvAsyncImage(
                                url = imgUrl,
                                modifier = Modifier.size(24.dp),
                                contentScale = ContentScale.Fit,
                                contentDescription = "payment mode icon + ${paymentModeUiModel.paymentMode.name}",
                            )
                        }
                    }
                } else {
                    // No start padding is set here because no radio icon comes before the name in
                    // this layout.
                    paymentModeUiModel.paymentMode.name?.let {
                        Text(
                            text = it,
                            modifier = Modifier,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                color = AppColors.textColor(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamilies.appFontFamily(),
                                lineHeight = 20.sp
                            )
                        )
                    }
                    // The weight(1f) Row takes the width left after the name and pushes the icons
                    // and chevron to the end. If the name is null, this Row takes the full width.
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icons are drawn the same way as in renderGiftCardMethodSelect:
                        // untinted, at 24dp, with a 16dp gap after each one.
                        paymentModeUiModel.icons.forEach { icon ->
                            Icon(
                                painter = painterResource(id = icon),
                                contentDescription = "icon",
                                modifier = Modifier
                                    .padding(end = 16.dp)
                                    .size(24.dp),
                                tint = Color.Unspecified
                            )
                        }
                        // The trailing chevron is drawn even when icons is empty.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_arrow_chevron_right),
                            contentDescription = "icon",
                            modifier = Modifier.width(16.dp),
                            tint = Color.Unspecified
                        )
                    }
                }
            }
        }
    }
}
