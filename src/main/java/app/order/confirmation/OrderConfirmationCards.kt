/*
 * Draws the cards of the order confirmation and checkout screens in Compose. These are promotional
 * banners with a picture and a button, one card per delivery group that a tap opens, the e-mail
 * notice and the list of order lines. Every card uses a white container and the two shared text
 * styles below. Callers decide what each card shows through flags and supply the click handlers.
 */
package app.order.confirmation

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.HeadingFontFamily
import app.ui.theme.PrimaryTextColor
import app.ui.theme.SecondaryTextColor
import nl.brisavio.customer.R
import order.consignment.OrderEntryItem
import order.consignment.OrderGroup
import theme.AppColors

/**
 * Shared by every card here; OrderLines enlarges it to 21sp for header lines.
 */
private val headingStyle = TextStyle(color = PrimaryTextColor, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = HeadingFontFamily)
/**
 * Secondary-colour body text; OrderLines recolours it for delivery dates.
 */
private val bodyStyle = TextStyle(color = SecondaryTextColor, fontSize = 14.sp)

/**
 * A banner of the confirmation (club, benefits, newsletters): texts on the start side, [painter]
 * at the end; [textEndPadding] keeps the texts clear of the picture. With [ctaDone] the button is
 * off (the subscription it offers is already on).
 */
@Composable
internal fun ConfirmationCard(
    modifier: Modifier,
    title: String? = null,
    header: String,
    description: AnnotatedString,
    ctaText: String,
    ctaTextColor: Color = Color.Unspecified,
    textTopPadding: Dp = 16.dp,
    imageWidth: Dp,
    imageHeight: Dp = Dp.Unspecified,
    imageTopPadding: Dp = 0.dp,
    textEndPadding: Dp,
    painter: Painter,
    ctaDone: Boolean = false,
    onClick: () -> Unit,
) {
    Card(modifier = modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = AppColors.white)) {
        // The picture is pinned to the top end and the Column drawn after it lies over it, so
        // textEndPadding alone keeps the texts off the picture.
        Box(modifier = Modifier.fillMaxWidth()) {
            // With imageHeight Unspecified only the width is fixed; otherwise both sides are.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = imageTopPadding)
                    .width(imageWidth)
                    .then(if (imageHeight == Dp.Unspecified) Modifier else Modifier.height(imageHeight)),
            )
            Column(modifier = Modifier.padding(start = 16.dp, top = textTopPadding, end = textEndPadding, bottom = 8.dp)) {
                // Without a title the header becomes the first line, still 4dp below
                // textTopPadding.
                title?.let { Text(text = it, style = bodyStyle) }
                Text(text = header, style = headingStyle, modifier = Modifier.padding(top = 4.dp))
                Text(text = description, style = bodyStyle, modifier = Modifier.padding(top = 8.dp))
                // With ctaDone the button is disabled and its text colour is left Unspecified, so
                // the text takes the button's disabled content colour instead of ctaTextColor.
                TextButton(onClick = onClick, enabled = !ctaDone) {
                    Text(text = ctaText, color = if (ctaDone) Color.Unspecified else ctaTextColor, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/** One group (shipment) of the order: its title and product count; a tap opens its products. */
@Composable
internal fun OrderItemCard(
    modifier: Modifier,
    showDetails: Boolean,
    expanded: Boolean,
    group: OrderGroup,
    onToggle: () -> Unit,
) {
    // Counts the group's entries.
    val count = group.entries.size
    // Padding comes before clickable, so the 8dp gap above the card is not part of the tap area.
    Card(
        modifier = modifier.padding(top = 8.dp).clickable(onClick = onToggle),
        colors = CardDefaults.cardColors(containerColor = AppColors.white),
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the texts all the width the link leaves, which keeps the link at
            // the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = group.title ?: stringResource(R.string.page_detail_entries_title), style = headingStyle)
                group.subtitle?.let { Text(text = it, style = bodyStyle) }
                // More than one entry picks the plural string, and one entry or an empty group
                // picks the singular one, e.g. 3 gives order_products_count and 0 gives
                // order_product_count.
                Text(
                    text = if (count > 1) stringResource(R.string.order_products_count, count) else stringResource(R.string.order_product_count, count),
                    style = bodyStyle,
                )
            }
            // With more than one group each card says it opens its own products.
            if (showDetails) {
                // This text only reflects expanded; opening and closing is onToggle on the whole
                // card.
                Text(
                    text = stringResource(if (expanded) R.string.order_confirmation_products_shown else R.string.order_confirmation_show_products),
                    color = AppColors.accentColor(),
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * A delivery group at checkout: its title in [titleStyle], its other lines [spacing] below; with [showSeller] its seller,
 * tapped for the seller's info; with [showCount] its product count; with [showDetails] the link to its products, which a
 * tap on the card opens.
 */
@Composable
internal fun DeliveryGroupCard(
    modifier: Modifier,
    showCount: Boolean,
    showDetails: Boolean,
    showSeller: Boolean,
    titleStyle: TextStyle,
    spacing: Dp,
    group: OrderGroup,
    onClick: () -> Unit,
    onShopClick: () -> Unit = {},
) {
    val count = group.entries.size
    // The whole card calls onClick; the seller line has its own clickable, so a tap on it goes to
    // onShopClick instead.
    Card(modifier = modifier.clickable(onClick = onClick), colors = CardDefaults.cardColors(containerColor = AppColors.white)) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            // Without a title, the first line shown still carries its top spacing.
            group.title?.let { Text(text = it, style = titleStyle) }
            if (showSeller) {
                group.subtitle?.let { Text(text = it, style = bodyStyle, modifier = Modifier.padding(top = spacing).clickable(onClick = onShopClick)) }
            }
            if (showCount) {
                Text(
                    text = if (count > 1) stringResource(R.string.order_products_count, count) else stringResource(R.string.order_product_count, count),
                    style = bodyStyle,
                    modifier = Modifier.padding(top = spacing),
                )
            }
            // Only the label is drawn here; the products open through the card's onClick.
            if (showDetails) {
                Text(
                    text = stringResource(R.string.order_confirmation_show_products),
                    color = AppColors.accentColor(),
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = spacing),
                )
            }
        }
    }
}

/** The line under the list: the confirmation also comes by e-mail. */
@Composable
internal fun OrderConfirmationInfo(modifier: Modifier) {
    // The fixed 24dp icon and the text are centred vertically against each other, with an 8dp gap
    // between them.
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Image(painter = painterResource(R.drawable.order_confirmation_info), contentDescription = null, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(8.dp))
        Text(text = stringResource(R.string.order_confirmation_email_info), style = bodyStyle)
    }
}

/** The confirmation's cards as the view model builds them: the order number, what happens next, each shipment. */
@Composable
internal fun OrderLines(modifier: Modifier, lines: List<OrderEntryItem>) {
    // Lines sit in a plain Column, not a lazy list, so every card is composed at once.
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        lines.forEach { line ->
            Card(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), colors = CardDefaults.cardColors(containerColor = AppColors.white)) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // Header lines use the heading style at 21sp instead of 18sp.
                    line.title?.let { Text(text = it, style = if (line.isHeader) headingStyle.copy(fontSize = 21.sp) else headingStyle) }
                    line.subtitle?.let { Text(text = it, style = bodyStyle, modifier = Modifier.padding(top = 4.dp)) }
                    line.pickupAddress?.let { Text(text = it, style = bodyStyle, modifier = Modifier.padding(top = 4.dp)) }
                    // An empty delivery date is skipped, while an empty subtitle or pickup address
                    // still takes a line. The date is drawn in the primary text colour, 8dp down.
                    line.deliveryDate?.takeIf { it.isNotEmpty() }?.let {
                        Text(text = it, style = bodyStyle.copy(color = PrimaryTextColor), modifier = Modifier.padding(top = 8.dp))
                    }
                }
            }
        }
    }
}
