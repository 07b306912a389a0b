/*
 * Renders order entries as product rows with Jetpack Compose. Three screen-level composables each
 * draw an optional header above a divider and then a list. ProductsListComposable and
 * MissingProductsComposable feed OrderEntryUiModel items into a LazyColumn.
 * ProductsOverviewComposable walks OrderGroup values in a plain Column and hands each one to
 * ProductOverviewComposable, which converts the group's entries with toCartItemUiModel. Every list
 * ends in ProductComposable, which draws one row and chooses how its price is shown, and no state
 * is kept between calls.
 */
package plp.utils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ext.getPrimaryImageUrl
import app.ui.common.KvAsyncImage
import app.ui.common.KVTextHtml
import app.ui.common.KVStandardPriceComposable
import app.ui.common.KVEntryBasePriceComposable
import theme.appFontFamily
import theme.dividerColor
import theme.pointsColor
import app.ui.theme.textAlert
import theme.textPrimary
import app.ui.theme.textSecondary
import app.ui.utils.clickableRippleEffect
import app.uimodel.OrderEntryUiModel
import app.uimodel.toCartItemUiModel
import order.consignment.OrderGroup

/**
 * Shows a header built from up to three optional texts, then every entry as a ProductComposable
 * row. Each null text is skipped, so with all three null only the divider sits above the list.
 */
@Composable
fun ProductsListComposable(
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    subtitle2: String? = null,
    entries: List<OrderEntryUiModel>,
    onEntryAction: (String) -> Unit = {}
) {
    Column(modifier = modifier) {
        title?.let {
            Text(
                text = it,
                modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                style = TextStyle(color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight(700), fontFamily = appFontFamily, lineHeight = 30.sp)
            )
        }
        // The subtitle sits 4dp under the title, while subtitle2 below gets 16dp of top padding,
        // which sets it apart as a separate line.
        subtitle?.let {
            Text(
                text = it,
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp, end = 16.dp),
                style = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight(400), fontFamily = appFontFamily, lineHeight = 20.sp)
            )
        }
        subtitle2?.let {
            // The value is shown in bold between a prefix and a suffix text
            val text = buildAnnotatedString {
                // The prefix and suffix resources are joined to the value with one space on each
                // side, so a value of 3 reads as the prefix, a space, a bold 3, a space and the
                // suffix.
                append(stringResource(R.string.plp_subtitle_prefix) + " ")
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(it)
                }
                append(" " + stringResource(R.string.plp_subtitle_suffix))
            }
            Text(
                text = text,
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
                style = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight(400), fontFamily = appFontFamily, lineHeight = 20.sp)
            )
        }
        // The divider is drawn even when no header text is shown. It spans the full width with no
        // side padding, unlike the one in ProductsOverviewComposable.
        HorizontalDivider(modifier = Modifier.padding(top = 16.dp).fillMaxWidth(), thickness = 1.dp, color = dividerColor)
        // items composes rows lazily as they scroll into view, and an empty entries list leaves
        // just the header and divider.
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            items(entries) { orderEntry ->
                ProductComposable(modifier = Modifier.fillMaxWidth(), orderEntry = orderEntry)
            }
        }
    }
}

/**
 * Draws an optional title and a side-padded divider, then one ProductOverviewComposable per
 * OrderGroup. The groups sit in a plain Column, not a LazyColumn, so every group and every product
 * row is composed at once.
 */
@Composable
fun ProductsOverviewComposable(
    modifier: Modifier = Modifier,
    title: String? = null,
    entries: List<OrderGroup>,
    onEntryAction: (String) -> Unit = {}
) {
    Column(modifier = modifier) {
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                style = TextStyle(color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight(700), fontFamily = appFontFamily, lineHeight = 30.sp)
            )
        }
        HorizontalDivider(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp).fillMaxWidth(),
            thickness = 1.dp,
            color = dividerColor
        )
        // With only one group, its name, description and info icon are all hidden, so a single
        // group shows just its products. The icon also needs a non-empty subtitle and a
        // marketplace group (sortOrder). The click passes the group's shopId, or an empty string
        // when it is null.
        entries.forEach { group ->
            ProductOverviewComposable(
                modifier = Modifier.fillMaxWidth(),
                entries = group,
                showTitle = entries.size > 1,
                showSubtitle = entries.size > 1,
                showInfo = !group.subtitle.isNullOrEmpty() && entries.size > 1 && group.sortOrder,
                spacing = 4.dp,
                onClick = { onEntryAction(group.shopId ?: "") }
            )
        }
    }
}

/**
 * Splits the order into two sections inside one LazyColumn: available products come first, then
 * missing ones, and each section has a heading that carries its count.
 */
@Composable
fun MissingProductsComposable(
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    availableProducts: List<OrderEntryUiModel>,
    missingProducts: List<OrderEntryUiModel>,
) {
    Column(modifier = modifier) {
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                style = TextStyle(color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight(700), fontFamily = appFontFamily, lineHeight = 30.sp)
            )
        }
        // The subtitle is handed to KVTextHtml rather than Text, using the same 16sp style that
        // subtitles get elsewhere in this file.
        if (subtitle != null) {
            KVTextHtml(
                text = subtitle,
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
                textStyle = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight(400), fontFamily = appFontFamily, lineHeight = 20.sp)
            )
        }
        HorizontalDivider(modifier = Modifier.padding(top = 16.dp).fillMaxWidth(), thickness = 1.dp, color = dividerColor)
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // A section and its heading are left out when its list is empty. For example, with 3
            // available and 0 missing products, only the first heading appears, and 3 is passed to
            // its string template.
            if (availableProducts.isNotEmpty()) {
                item {
                    Text(
                        text = stringResource(R.string.orderdetail_available_to_buy_title_template, availableProducts.size),
                        modifier = Modifier.padding(16.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = TextStyle(color = textPrimary, fontSize = 21.sp, fontWeight = FontWeight.Bold, fontFamily = appFontFamily, lineHeight = 24.sp)
                    )
                }
                items(availableProducts) { orderEntry ->
                    ProductComposable(modifier = Modifier.fillMaxWidth(), orderEntry = orderEntry)
                }
            }
            if (missingProducts.isNotEmpty()) {
                item {
                    Text(
                        text = stringResource(R.string.orderdetail_not_available_to_buy_title_template, missingProducts.size),
                        modifier = Modifier.padding(16.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = TextStyle(color = textPrimary, fontSize = 21.sp, fontWeight = FontWeight.Bold, fontFamily = appFontFamily, lineHeight = 24.sp)
                    )
                }
                // Passing selected = true makes each missing row show the not-available label
                // below its price.
                items(missingProducts) { orderEntry ->
                    ProductComposable(modifier = Modifier.fillMaxWidth(), orderEntry = orderEntry, selected = true)
                }
            }
        }
    }
}

/**
 * Draws one order entry as a row holding the quantity, the image and a text column, followed by a
 * full-width divider. selected only adds the not-available label.
 */
@Composable
fun ProductComposable(
    modifier: Modifier = Modifier,
    orderEntry: OrderEntryUiModel,
    selected: Boolean = false
) {
    Column(modifier = modifier) {
        Row(
            modifier = modifier.padding(horizontal = 16.dp, vertical = 16.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The quantity is followed by x, so a quantity of 2 reads 2x.
            Text(
                text = "${orderEntry.quantity}x",
                style = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight(700), fontFamily = appFontFamily, textAlign = TextAlign.Center, lineHeight = 20.sp)
            )
            // When the entry, its product or its primary image is missing, an empty URL is passed
            // to KvAsyncImage.
            KvAsyncImage(
                url = orderEntry.entry?.product?.getPrimaryImageUrl() ?: "",
                modifier = Modifier.size(80.dp),
                contentScale = ContentScale.Fit
            )
            // With weight and fill = false, the quantity and image are measured first and this
            // column takes at most the width left over. Long names therefore wrap instead of
            // pushing the image aside.
            Column(modifier = Modifier.weight(1f, fill = false)) {
                Text(
                    text = orderEntry.productName,
                    style = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight(700), fontFamily = appFontFamily, lineHeight = 20.sp)
                )
                // The short description line appears only when the product has one.
                orderEntry.entry?.product?.shortDescription?.let {
                    Text(
                        text = it,
                        style = TextStyle(color = textSecondary, fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = appFontFamily, lineHeight = 20.sp)
                    )
                }
                when {
                    // Only the first matching case is drawn. A price difference wins over redeemed
                    // points, so an entry with both shows the price and base price, not the
                    // points, and the standard price is the fallback.
                    orderEntry.hasPriceDifference -> KVEntryBasePriceComposable(
                        modifier = Modifier.padding(top = 8.dp),
                        price = orderEntry.priceText,
                        basePrice = orderEntry.formattedBasePrice
                    )
                    orderEntry.hasRedeemPoints -> {
                        // The points figure is set at 21sp and the label at 14sp, both SemiBold in
                        // pointsColor, separated by one space.
                        val pointsText = buildAnnotatedString {
                            withStyle(SpanStyle(color = pointsColor, fontSize = 21.sp, fontWeight = FontWeight.SemiBold, fontFamily = appFontFamily)) {
                                append(orderEntry.entry?.redeemLoyaltyPointsForProduct.toString())
                            }
                            append(" ")
                            withStyle(SpanStyle(color = pointsColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, fontFamily = appFontFamily)) {
                                append(stringResource(R.string.loyalty_points_label))
                            }
                        }
                        // The outer style only sets size and end alignment; color and weight come
                        // from the spans.
                        Text(text = pointsText, style = TextStyle(fontSize = 21.sp, textAlign = TextAlign.End))
                    }
                    else -> KVStandardPriceComposable(
                        modifier = Modifier.padding(top = 8.dp),
                        price = orderEntry.priceText,
                        isHighlighted = false
                    )
                }
                if (selected) {
                    Text(
                        text = stringResource(R.string.orderdetail_not_available),
                        modifier = Modifier.padding(top = 8.dp),
                        style = TextStyle(color = textAlert, fontSize = 16.sp, fontWeight = FontWeight(700), fontFamily = appFontFamily, textAlign = TextAlign.Center, lineHeight = 20.sp)
                    )
                }
            }
        }
        // The divider closes each row, so stacked rows are separated and the last row gets one as
        // well.
        HorizontalDivider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = dividerColor)
    }
}

/**
 * Draws one OrderGroup as an optional header followed by a row for each of its entries. showTitle
 * gates the whole header, showSubtitle gates only the group's title text, and showInfo gates the
 * icon after the subtitle. With the defaults the header is hidden and only the products show.
 */
@Composable
fun ProductOverviewComposable(
    modifier: Modifier = Modifier,
    entries: OrderGroup,
    titleStyle: TextStyle = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight(700), fontFamily = appFontFamily, lineHeight = 20.sp),
    showTitle: Boolean = false,
    showSubtitle: Boolean = true,
    showInfo: Boolean = true,
    spacing: Dp = 0.dp,
    onClick: () -> Unit = {}
) {
    Column(modifier = modifier) {
        if (showTitle) {
            if (showSubtitle) {
                entries.title?.let { entryName ->
                    Text(
                        text = entryName,
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                        style = titleStyle
                    )
                }
            }
            // The subtitle row appears whenever showTitle is set and the subtitle is non-null,
            // whatever showSubtitle says. spacing sets its top padding, which is 4dp from
            // ProductsOverviewComposable and 0 by default.
            entries.subtitle?.let { description ->
                Row(
                    modifier = Modifier.padding(start = 16.dp, top = spacing, end = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight with fill = false lets the icon be measured first, so a long subtitle
                    // is cut to one line with an ellipsis instead of pushing the icon out of the
                    // row.
                    Text(
                        text = description,
                        modifier = Modifier.weight(1f, fill = false),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight(400), fontFamily = appFontFamily, lineHeight = 20.sp)
                    )
                    if (showInfo) {
                        // Color.Unspecified keeps the drawable's own colors. Tapping the icon
                        // calls onClick, which ProductsOverviewComposable wires to onEntryAction
                        // with the group's shopId.
                        Icon(
                            painter = painterResource(R.drawable.ic_info),
                            contentDescription = "info icon",
                            modifier = Modifier.padding(top = 2.dp).clickableRippleEffect { onClick() },
                            tint = Color.Unspecified
                        )
                    }
                }
            }
        }
        // Product rows start 16dp below the header, or 16dp below the top of the group when the
        // header is hidden.
        Column(modifier = Modifier.padding(top = 16.dp).fillMaxWidth()) {
            // The items are mapped inside the Column content, so they are mapped again every
            // time that content is recomposed.
            val orderEntries = entries.entries.map { it.toCartItemUiModel() }
            orderEntries.forEach { orderEntry ->
                ProductComposable(modifier = Modifier.fillMaxWidth(), orderEntry = orderEntry)
            }
        }
    }
}
