package app.cart

import app.R
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ext.formatValue
import app.ui.common.KVDigitalPointsComposable
import app.ui.common.KVStandardPriceComposable
import app.ui.theme.AppFontFamily
import app.ui.theme.DividerColor
import app.ui.theme.HighlightColor
import app.ui.theme.PrimaryTextColor
import app.ui.utils.ignoreHorizontalPadding
import app.uimodel.TaxUiModel
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.cart.CartPromotion
import tooltip.noRippleClickable

/**
 * Renders a vertical price breakdown: an optional title, the subtotal, then optional discount,
 * savings and delivery rows separated by thin dividers, then the total with per-tax lines, and
 * finally an optional footer block ending with the amount to pay. Every amount arrives already
 * formatted as a string except the delivery price, which is formatted from price. Of the two
 * expand flags, only isDetailsExpanded changes what is drawn. The optional callbacks decide
 * whether taps are handled locally or passed to the caller.
 */
@Composable
internal fun CartPriceDetailComposable(
    modifier: Modifier = Modifier,
    horizontalPadding: Dp? = null,
    itemCount: Int,
    subTotal: String,
    totalPriceWithTaxes: String,
    amountToPay: String,
    discount: String? = null,
    isFree: Boolean = false,
    deliveryMode: String? = null,
    appliedPromotions: List<CartPromotion>,
    taxes: List<TaxUiModel> = emptyList(),
    hideTotal: Boolean = false,
    savings: String? = null,
    footerNote: String? = null,
    price: Price? = null,
    isExpandable: Boolean = false,
    onTaxInfoClick: (() -> Unit)? = null,
    onDetailsClick: (() -> Unit)? = null
) {
    // Local toggle for the promotions list under the discount row, starting collapsed and kept
    // across recompositions by remember. It only flips when onDetailsClick is null; when a
    // callback is given it stays false, so the promotion list is never shown here.
    var isDetailsExpanded by remember {
        mutableStateOf(false)
    }

    // Set to true during composition whenever a row section ends without a following thin divider.
    // Nothing in this function sets it back to false, so once true it stays true for as long as
    // the composable is remembered.
    var isTaxExpanded by remember {
        mutableStateOf(false)
    }

    // Whether the delivery price row is shown
    val showDeliveryPrice = if (isExpandable) {
        // In expandable mode the row appears whenever hideTotal is true, even if price is null, or
        // when price.value is strictly positive. A null value counts as 0.0, so price =
        // Price(value = null) with hideTotal false hides the row.
        hideTotal || (price != null && (price.value ?: 0.0) > 0.0)
    } else {
        // Outside expandable mode the row needs a non-null price whose value is 0.0 or greater,
        // and isFree must be false. A null value fails both checks, because null == 0.0 is false
        // and the fallback 0.0 is not > 0.0. For example, value 0.0 shows the row, which then
        // prints the free label below.
        price != null && (price.value == 0.0 || (price.value ?: 0.0) > 0.0) && !isFree
    }

    // Only whether horizontalPadding is null matters here: any non-null value gives a fixed 16 dp
    // padding on all sides, and the Dp value itself is never read.
    val totalModifier = if (horizontalPadding != null) {
        Modifier.padding(16.dp)
    } else {
        Modifier
    }

    Box(modifier = modifier) {
        Column(
            modifier =
            totalModifier
                .fillMaxWidth()
        ) {
            // The section title is drawn only in the unpadded layout, that is, when
            // horizontalPadding is null.
            if (horizontalPadding == null){
                Text(
                    text = stringResource(R.string.payment_cart_price_detail_general_price),
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.W700,
                        fontFamily = AppFontFamily,
                        lineHeight = 24.sp
                    )
                )
            }

            // The subtotal row drops its top padding when the outer 16 dp padding is in use. It
            // becomes tappable only when onTaxInfoClick is provided.
            Row(
                modifier = Modifier.fillMaxWidth().padding(
                    top = if (horizontalPadding != null) 0.dp else 16.dp,
                ).let { rowModifier ->
                    if (onTaxInfoClick != null) rowModifier.noRippleClickable { onTaxInfoClick() } else rowModifier
                },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The item count fills the placeholder in the subtotal label.
                    Text(
                        text = stringResource(R.string.payment_cart_price_detail_subtotal, itemCount),
                        style = TextStyle(
                            color = PrimaryTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = AppFontFamily,
                            lineHeight = 20.sp
                        )
                    )

                    // The chevron is shown only when the row is tappable, which ties the icon to
                    // the presence of onTaxInfoClick.
                    if (onTaxInfoClick != null) {
                        Icon(
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .size(16.dp),
                            painter = painterResource(id = R.drawable.chevron_down),
                            contentDescription = "arrow icon",
                            tint = Color.Unspecified
                        )
                    }
                }

                // subTotal is displayed exactly as passed; no formatting happens here.
                KVStandardPriceComposable(Modifier, subTotal)
            }

            // A discount of exactly "0.00" is treated like no discount. If nothing follows the
            // subtotal (no discount, no savings, no delivery row), no thin divider is drawn and
            // the tax flag is set. Any other spelling of zero, such as "0", would still count as a
            // discount.
            if ((discount == null || discount == "0.00") && savings.isNullOrEmpty() && !showDeliveryPrice) {
                isTaxExpanded = true
            } else {
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    thickness = 1.dp,
                    color = DividerColor
                )
            }

            // Same zero test as above, so the discount section and the divider decision above
            // always agree.
            if (discount != null && discount != "0.00") {
                Column(
                    modifier = Modifier
                        .noRippleClickable {
                            // With no callback, the tap toggles the local list. With a callback,
                            // the tap is handed to the caller and local state is left alone.
                            if (onDetailsClick == null) {
                                isDetailsExpanded = !isDetailsExpanded
                            } else {
                                onDetailsClick()
                            }
                        }
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.payment_cart_price_detail_discounts),
                                style = TextStyle(
                                    color = PrimaryTextColor,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W400,
                                    fontFamily = AppFontFamily,
                                    lineHeight = 20.sp
                                )
                            )

                            // The rotate modifier is applied whenever the list is toggled
                            // locally, so the chevron animates both on expand and on collapse
                            // back to 0 degrees.
                            val rotation = animateFloatAsState(
                                targetValue = if (isDetailsExpanded) 180f else 0f,
                                label = ""
                            )
                            // Shared base for both icon variants, so rotation is only added on top
                            // in the locally toggled case.
                            val iconModifier = Modifier
                                .padding(top = 4.dp)
                                .size(16.dp)

                            // The locally toggled case uses chevron_collapse rotated between 0 and
                            // 180 degrees. The callback case uses a static chevron_down with no
                            // rotation applied.
                            Icon(
                                modifier = if (onDetailsClick == null)
                                    iconModifier.rotate(rotation.value)
                                else iconModifier,
                                painter = painterResource(
                                    id = if (onDetailsClick == null) R.drawable.chevron_collapse else R.drawable.chevron_down
                                ),
                                contentDescription = "arrow icon",
                                tint = Color.Unspecified
                            )
                        }

                        // The discount string is drawn with the negative and highlighted flags, so
                        // the caller passes the amount without a sign.
                        KVStandardPriceComposable(
                            Modifier,
                            discount,
                            isNegative = true,
                            isHighlighted = true
                        )
                    }

                    // The promotions list is indented 16 dp and animated in and out with
                    // isDetailsExpanded. An empty appliedPromotions list expands to nothing
                    // visible.
                    AnimatedVisibility(
                        visible = isDetailsExpanded
                    ) {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(start = 16.dp)
                        ) {
                            // Each promotion is drawn in list order with 16 dp top spacing.
                            appliedPromotions.forEach { promotion ->
                                CartPromotionComposable(
                                    Modifier
                                        .padding(top = 16.dp)
                                        .fillMaxWidth(),
                                    promotion
                                )
                            }
                        }
                    }
                }

                // A divider closes the discount section only when a savings or delivery row
                // follows; otherwise the tax flag is set instead.
                if (!savings.isNullOrEmpty() || showDeliveryPrice) {
                    Divider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                        thickness = 1.dp,
                        color = DividerColor
                    )
                } else {
                    isTaxExpanded = true
                }
            }

            // Equivalent to !savings.isNullOrEmpty(), the test used in the other savings checks,
            // so the row, the dividers and the total label agree.
            if (savings != null && savings != "") {
                Row(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.cart_price_detail_savings),
                        style = TextStyle(
                            color = PrimaryTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = AppFontFamily,
                            lineHeight = 20.sp
                        )
                    )
                    // Savings are shown through the points composable rather than as a currency
                    // price.
                    KVDigitalPointsComposable(
                        points = savings,
                    )
                }

                // A divider follows savings only when the delivery row comes next.
                if (!showDeliveryPrice) {
                    isTaxExpanded = true
                } else {
                    Divider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                        thickness = 1.dp,
                        color = DividerColor
                    )
                }
            }

            // Uses the visibility rule computed at the top, which differs between expandable and
            // non-expandable modes.
            if (showDeliveryPrice) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // deliveryMode is matched against exact strings: "HOME" and "PICKUP_IN_STORE"
                    // have their own labels, and any other value, including null, falls back to
                    // the generic delivery label. Every label receives itemCount as its argument.
                    Text(
                        text = stringResource(
                            id = if (deliveryMode == "HOME")
                                R.string.payment_cart_price_detail_home_delivery
                            else if (deliveryMode == "PICKUP_IN_STORE")
                                R.string.payment_cart_price_pick_up
                            else R.string.payment_cart_price_detail_delivery,
                            itemCount
                        ),
                        style = TextStyle(
                            color = PrimaryTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = AppFontFamily,
                            lineHeight = 20.sp
                        )
                    )

                    // The formatted price shows only when hideTotal is false and the value is not
                    // exactly 0.0. Otherwise the highlighted free label is shown. For example,
                    // hideTotal = true always prints the free label, even when price.value is
                    // 12.5. In expandable mode a null price can only reach this row through
                    // hideTotal, which short-circuits before price is read.
                    if (!hideTotal && price?.value != 0.0) {
                        KVStandardPriceComposable(Modifier, price.formatValue(), fontSize = 30.sp, fontWeight = FontWeight.Bold)
                    } else {
                        Text(
                            text = stringResource(R.string.payment_cart_price_detail_free),
                            style = TextStyle(
                                color = HighlightColor,
                                fontSize = 21.sp,
                                fontWeight = FontWeight.W800,
                                fontFamily = AppFontFamily,
                                textAlign = TextAlign.End
                            )
                        )
                    }
                }
            } else {
                // No delivery row means nothing else follows, so the flag is set here too.
                isTaxExpanded = true
            }

            // Both branches draw the same 2 dp black divider above the total row, so isTaxExpanded
            // does not change the output.
            if (!isTaxExpanded) {
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    thickness = 2.dp,
                    color = Color.Black
                )
            } else {
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    thickness = 2.dp,
                    color = Color.Black
                )
            }

            // The total row is always drawn, whatever hideTotal and the optional sections are.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label is built from two spans: a bold 21 sp heading and an optional smaller
                // 16 sp taxes suffix.
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                color = PrimaryTextColor,
                                fontSize = 21.sp,
                                fontWeight = FontWeight.W700
                            )
                        ) {
                            // Non-empty savings picks the points label. An empty string hides
                            // the savings row and keeps the plain total label.
                            append(
                                stringResource(
                                    if (!savings.isNullOrEmpty()) R.string.cart_total_points else R.string.cart_total
                                )
                            )
                        }
                        // The space is appended even when no taxes suffix follows, so the label
                        // then ends with a trailing space.
                        append(" ")
                        // The taxes-included suffix appears only when at least one tax line is
                        // passed, which matches the per-tax lines drawn below.
                        if (taxes.isNotEmpty()) {
                            withStyle(
                                SpanStyle(
                                    color = PrimaryTextColor,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W400
                                )
                            ) {
                                append(stringResource(R.string.cart_total_incl_taxes))
                            }
                        }
                    },
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = AppFontFamily,
                        lineHeight = 20.sp
                    )
                )

                // totalPriceWithTaxes is shown as passed and is not hidden by hideTotal.
                KVStandardPriceComposable(Modifier, totalPriceWithTaxes, fontSize = 30.sp, fontWeight = FontWeight.Bold)
            }

            // Each tax gets its own small line. A tax code of exactly "H" picks the first
            // template. Any other code, or a null tax, picks the combined template. The
            // pre-formatted amount fills the placeholder.
            taxes.forEach { i ->
                Text(
                    text = if (i.tax?.code == "H")
                        stringResource(id = R.string.payment_hst_text, i.formattedAmount)
                    else stringResource(id = R.string.payment_gst_and_pst_text, i.formattedAmount),
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W400,
                        fontFamily = AppFontFamily,
                        lineHeight = 16.sp
                    )
                )
            }

            // Only null skips the footer, so an empty string still draws both dividers and both
            // rows.
            if (footerNote != null){
                // Only this first footer divider applies ignoreHorizontalPadding(16.dp); the
                // second footer divider below does not.
                Divider(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .ignoreHorizontalPadding(16.dp)
                        .fillMaxWidth(),
                    thickness = 1.dp,
                    color = DividerColor
                )

                Row(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.payment_cart_price_detail_footer, itemCount),
                        style = TextStyle(
                            color = PrimaryTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = AppFontFamily,
                            lineHeight = 20.sp
                        )
                    )
                    // footerNote is rendered through the price composable, so it is expected to be
                    // a formatted amount.
                    KVStandardPriceComposable(Modifier, footerNote)
                }

                Divider(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    thickness = 1.dp,
                    color = DividerColor
                )

                Row(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The amount-to-pay label uses weight W700, bolder than the other row labels,
                    // and also receives itemCount.
                    Text(
                        text = stringResource(R.string.payment_cart_price_detail_amount_to_pay, itemCount),
                        style = TextStyle(
                            color = PrimaryTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W700,
                            fontFamily = AppFontFamily,
                            lineHeight = 20.sp
                        )
                    )
                    // amountToPay appears only inside the footer block, so a null footerNote also
                    // hides it.
                    KVStandardPriceComposable(Modifier, amountToPay, fontSize = 30.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
