/*
 * Builds the Compose UI for an online cart summary: price details, the entries paid with points,
 * an optional points balance tile, a checkout button with a caption, and the usp items.
 * OnlineCartSummaryComposable takes all state as parameters and stacks these parts top to bottom
 * in one Column, while CartDigitalDetail lists point-paid entries as DigitalProductSummaryEntry
 * rows. Nothing is remembered between recompositions, so the caller owns the loading flag and
 * point values and must pass new values to change what is shown.
 */
package cart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import app.ui.common.KVDigitalPointsComposable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartetra.asw.consumer2.network.model.Price
import com.gartetra.asw.consumer2.network.model.cart.CartPromotion
import app.cart.CartPriceDetailComposable
import app.ui.common.CartDigitalPointsComposable
import app.ui.common.KVButtonLayout
import app.ui.common.KVPriceTile
import app.ui.common.UspItems
import app.product.feature.ProductFeatureType
import theme.appFontFamily
import theme.bodyTextColor
import theme.dividerColor
import theme.priceTileBackground
import app.uimodel.OrderEntryUiModel
import app.uimodel.TaxUiModel
import app.ui.utils.ignoreHorizontalPadding
import androidx.compose.ui.text.SpanStyle
import theme.AppColors

/**
 * One row with a name on the left and a points value on the right, with an optional divider below.
 * textStyle falls back to a 16 sp regular body style when null, while textStyleConfig is handed to
 * CartDigitalPointsComposable as it is, null included.
 */
@Composable
fun DigitalProductSummaryEntry(
    modifier: Modifier = Modifier,
    text: String,
    points: String,
    textStyle: TextStyle? = null,
    textStyleConfig: SpanStyle? = null,
    showPointsIcon: Boolean =  true,
    isCompact: Boolean = false,
    showDivider: Boolean = true,
    isHighlighted: Boolean = true,
) {


    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 lets the name take all the width the points leave, and the 16 dp end
            // padding keeps it apart from the points; a long name is cut to one line with an
            // ellipsis.
            Text(
                text = text,
                modifier = Modifier
                    .weight(1.0f)
                    .padding(
                        start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp
                    ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = textStyle ?: TextStyle(
                    color = bodyTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = appFontFamily,
                    lineHeight = 20.sp
                )
            )
            CartDigitalPointsComposable(
                modifier = Modifier,
                points = points,
                style = textStyleConfig,
                )

        }
        // A highlighted divider is 2 dp in body text colour and a plain one is 1 dp in divider
        // colour, both 16 dp below the row; with showDivider false, isHighlighted has no effect.
        if (showDivider) {

            if (isHighlighted) {
                Divider(
                    modifier = Modifier.fillMaxWidth().padding(
                        start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp
                    ), thickness = 2.dp, color = bodyTextColor
                )
            } else {
                Divider(
                    modifier = Modifier.fillMaxWidth().padding(
                        start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp
                    ), thickness = 1.dp, color = dividerColor
                )
            }

        }
    }
}


@Composable
fun OnlineCartSummaryComposable(
    modifier: Modifier = Modifier,
    uspItemsList: List<ProductFeatureType>,
    itemCount: Int,
    subTotal: String,
    totalPriceWithTax: String,
    amountToPay: String,
    discountText: String? = null,
    shippingText: String? = null,
    infoText: String? = null,
    appliedPromotions: List<CartPromotion>,
    taxes: List<TaxUiModel> = emptyList(),
    entries: List<OrderEntryUiModel>? = null,
    isLoading: Boolean = false,
    redeemablePoints: Int? = null,
    pointsUsed: Int? = null,
    totalPoints: Int? = null,
    shippingPrice: Price? = null,
    isTaxExpanded: Boolean = false,
    isDetailsExpanded: Boolean = false,
    showRedeemPoints: Boolean = false,
    hasLoyaltyPoints: Boolean = true,
    checkoutLabel: String? = null,
    onGoToCheckout: () -> Unit,
) {

    Column(modifier = modifier) {
        // While isLoading is true only the price block is left out; the digital entries, button,
        // caption and usp items still render.
        if (isLoading.not()) {
            CartPriceDetailComposable(
                modifier = Modifier.fillMaxWidth(),
                itemCount = itemCount,
                subTotal = subTotal,
                totalPriceWithTaxes = totalPriceWithTax,
                amountToPay = amountToPay,
                deliveryMode = shippingText,
                discount = discountText,
                appliedPromotions = appliedPromotions,
                taxes = taxes,
                footerNote = infoText,
                price = shippingPrice,
            )
        }
        // isNullOrEmpty covers both a null and an empty list, so the divider and points detail
        // appear once at least one entry exists, even if none of the entries has redeem points.
        if (entries.isNullOrEmpty().not()) {
            Divider(
                modifier = Modifier.fillMaxWidth().padding(
                    start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp
                ), thickness = 1.dp, color = dividerColor
            )

            // pointsUsed becomes the points figure on the summary row and totalPoints the number
            // in its label, so a null pointsUsed means CartDigitalDetail shows no summary row.
            CartDigitalDetail(
                Modifier,
                entries = entries,
                totalPoints = pointsUsed,
                redeemablePoints = totalPoints,
            )
        }

        // The tile needs every condition at once: not loading, showRedeemPoints and
        // hasLoyaltyPoints true, and redeemablePoints above zero. For example 250 shows the tile
        // with "250", while 0 or null hides it.
        if (isLoading.not() && (showRedeemPoints) && hasLoyaltyPoints && redeemablePoints != null && redeemablePoints > 0) {
            Box(
                modifier = Modifier.padding(
                    start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp
                ).ignoreHorizontalPadding(16.dp).background(priceTileBackground),
            ) {
                KVDigitalPointsComposable(points = redeemablePoints.toString())
            }

        }

        // The button renders whatever the loading state, 36 dp high with a gradient taken from
        // AppColors, and its label comes from a fixed string resource id.
        KVButtonLayout(
            text = stringResource(2131951869),
            textStyle = TextStyle(
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight(700),
                fontFamily = appFontFamily,
                lineHeight = 20.sp
            ),
            modifier = Modifier.fillMaxWidth().padding(
                start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp
            ),
            gradientStart = AppColors.primaryGradientStart(),
            gradientEnd = AppColors.gradientEnd(),
            height = 36.dp,
            onClick = onGoToCheckout
        )
        // A non-null checkoutLabel replaces the default caption from resources, and the caption is
        // centred under the button with 4 dp of space.
        Text(
            text = checkoutLabel ?: stringResource(2131953471),
            modifier = Modifier.padding(
                start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp
            ).align(Alignment.CenterHorizontally),
            style = TextStyle(
                color = bodyTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = appFontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
        )
        UspItems(
            modifier = Modifier.padding(
                start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp
            ), uspItemsList = uspItemsList
        )
    }
}

/** The entries paid with points, each with its points, and the points used of those the customer can redeem. */
@Composable
fun CartDigitalDetail(
    modifier: Modifier = Modifier,
    entries: List<OrderEntryUiModel>?,
    totalPoints: Int?,
    redeemablePoints: Int?,
) {
    // The 16 dp top padding spaces the list from the divider that OnlineCartSummaryComposable
    // draws above it.
    Column(modifier = modifier.fillMaxWidth().padding(top = 16.dp)) {
        // orEmpty turns a null list into an empty one, and only entries with hasRedeemPoints get a
        // row, each without a divider. For example, three entries where two have hasRedeemPoints
        // give two rows.
        entries.orEmpty().filter { it.hasRedeemPoints }.forEach { entry ->
            DigitalProductSummaryEntry(text = entry.productName, points = entry.redeemPoints.toString(), showDivider = false)
        }
        // The summary row passes isHighlighted false, so it ends with the thin divider, and a null
        // redeemablePoints is formatted into the label as 0.
        if (totalPoints != null) {
            DigitalProductSummaryEntry(
                text = stringResource(nl.brisavio.customer.R.string.cart_points_used, redeemablePoints ?: 0),
                points = totalPoints.toString(),
                isHighlighted = false,
            )
        }
    }
}
