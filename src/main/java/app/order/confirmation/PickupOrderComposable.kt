/*
 * Builds the pickup confirmation screen for a Consignment as a stack of Compose sections inside
 * one vertically scrolling column. pickupOrder is the entry point: it reads the order code,
 * customer name, placed date, store address, opening hours and entries from the Consignment, and
 * passes each to a section composable in a fixed top-to-bottom order. Two pieces of UI state are
 * held with remember: whether the opening-hours list is expanded, owned by pickupOrder, and
 * whether entry rows show product images, owned by orderEntriesList. Several sections call
 * ignoreHorizontalPadding(16.dp) to cancel the column's 16dp side padding so their backgrounds
 * reach both screen edges.
 */
package app.order.confirmation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.R
import app.ui.common.KvAsyncImage
import app.ui.theme.BannerBackgroundColor
import app.ui.theme.BarcodeFontFamily
import app.ui.theme.CardBackgroundColor
import app.ui.theme.DefaultFontFamily
import app.ui.theme.DividerColor
import app.ui.theme.InfoBackgroundColor
import app.ui.theme.OrderCodeBackgroundColor
import app.ui.theme.PrimaryTextColor
import app.ui.theme.SecondaryTextColor
import app.ui.theme.SuccessTextColor
import app.ui.utils.BarcodeImage
import app.ui.utils.clickableRippleEffect
import app.ui.utils.ignoreHorizontalPadding
import com.google.zxing.BarcodeFormat
import com.gartetra.asw.consumer2.network.model.order.OrderEntry
import com.gartetra.asw.consumer2.network.model.user.User
import app.ext.getPrimaryImageUrl
import order.consignment.Consignment
import order.consignment.OpeningHours

/**
 * Lays out the whole screen from one Consignment. The order of sections matters visually: the
 * entries list is moved up 16dp so its rounded white top overlaps the bottom of the loyalty card,
 * whose 40dp bottom Spacer leaves room for that overlap.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun pickupOrder(
    modifier: Modifier = Modifier,
    order: Consignment,
    user: User? = null,
) {
    // Holds whether the opening hours are expanded. remember keeps the value across
    // recompositions, but it starts collapsed each time pickupOrder enters composition. Tapping
    // the header row below flips it.
    var isExpanded by remember { mutableStateOf(false) }

    // Overscroll effect is disabled for the whole page
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        // Side padding is applied before verticalScroll, so the padding stays fixed while the
        // content scrolls inside it. Full-width sections undo it with
        // ignoreHorizontalPadding(16.dp), and that value must match this 16dp for them to reach
        // both edges.
        Column(
            modifier = modifier
                .padding(start = 16.dp, end = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // The order-code header comes first and is at least 180dp tall. The same orderCode is
            // used again below as the loyalty number and the barcode value.
            orderCode(
                modifier = Modifier
                    .ignoreHorizontalPadding(16.dp)
                    .heightIn(min = 180.dp),
                orderCode = order.orderCode,
            )
            orderInfo(
                modifier = Modifier.fillMaxWidth(),
                userName = order.userName,
                placedDateString = order.placedDate,
            )
            storeAddress(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth(),
                storeAddress = order.storeAddress
            )
            // The whole opening-hours block, header included, is left out when the consignment has
            // no opening hours, so an empty list never shows a bare title.
            if (order.openingHours.isNotEmpty()) {
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The entire row is the tap target, not just the chevron. Each tap flips
                    // isExpanded, which both rotates the icon and drives AnimatedVisibility.
                    Row(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .fillMaxWidth()
                            .clickable { isExpanded = !isExpanded },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) lets a long store name wrap within the remaining width
                        // instead of pushing the chevron off screen. The title string is formatted
                        // with order.storeName.
                        Text(
                            text = stringResource(R.string.pickup_order_opening_hours_title, order.storeName),
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .weight(1f),
                            style = TextStyle(
                                color = PrimaryTextColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = DefaultFontFamily,
                                lineHeight = 20.sp,
                            ),
                        )
                        // The chevron is rotated 180 degrees when expanded, so the down arrow
                        // points up. The rotation switches instantly rather than animating,
                        // because it is a plain conditional.
                        Icon(
                            painterResource(R.drawable.ic_chevron_down),
                            contentDescription = "down icon",
                            modifier = Modifier
                                .size(16.dp)
                                .rotate(if (isExpanded) 180f else 0f),
                        )
                    }
                    // storeOpenInfo is called with its defaults, isToday = false and isClosed =
                    // false. It therefore shows its info banner under the list and gives today's
                    // open row the success colour.
                    AnimatedVisibility(visible = isExpanded) {
                        storeOpenInfo(
                            openings = order.openingHours,
                        )
                    }
                }
            }
            // ignoreHorizontalPadding pulls the card out to full width so the dark background
            // spans the screen. orderNumber is the same orderCode that the header shows.
            orderPickupLoyalty(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .ignoreHorizontalPadding(16.dp),
                orderNumber = order.orderCode,
            )
            // The negative 16dp y offset draws this white list over the bottom of the loyalty card
            // above. offset only moves the drawing, so the column still reserves the original
            // slot, and a 16dp gap remains below the list before the next section.
            orderEntriesList(
                modifier = Modifier
                    .ignoreHorizontalPadding(16.dp)
                    .offset(y = (-16).dp)
                    .fillMaxWidth(),
                order = order
            )
            orderPaidBanner(
                modifier = Modifier.padding(top = 16.dp),
            )
            // An extra 32dp of top padding separates the brand banner. Like the other full-width
            // sections, it cancels the side padding to span the screen.
            bottomBrandBanner(
                modifier = Modifier
                    .padding(top = 32.dp)
                    .ignoreHorizontalPadding(16.dp)
            )
        }
    }
}

/**
 * Renders the dark loyalty card: a title, the order number in a white pill, a CODE_128 barcode
 * with the number printed over its lower edge, and a subtitle. Only the top corners are rounded,
 * so the square bottom meets the entries list that pickupOrder shifts onto it.
 */
@Composable
fun orderPickupLoyalty(
    modifier: Modifier = Modifier,
    orderNumber: String,
) {
    // Clip and background use the same top-rounded shape, so only the top corners are cut and the
    // bottom edge stays square.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .background(CardBackgroundColor, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
    ) {
        Text(
            text = stringResource(R.string.page_detail_card_title),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            style = TextStyle(
                color = Color.White,
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DefaultFontFamily,
                lineHeight = 24.sp,
            ),
        )
        // Background is drawn before clip here. Because both use the same 8dp shape, the result is
        // a single rounded white pill.
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = orderNumber,
                modifier = Modifier
                    .padding(8.dp)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = DefaultFontFamily,
                    lineHeight = 30.sp,
                ),
            )
        }
        // Box stacks its children, so the printed digits are drawn over the bottom-centre of the
        // barcode image rather than placed below it. The white background keeps the bars readable
        // on the dark card.
        Box(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                .background(Color.White)
                .fillMaxWidth(),
        ) {
            // The same orderNumber is encoded as CODE_128, so the scanned value and the printed
            // digits always agree. The click callback is ignored.
            BarcodeImage(
                number = orderNumber,
                height = 112.dp,
                format = BarcodeFormat.CODE_128,
                onClick = {}
            )
            // BarcodeFontFamily with 12sp letter spacing widens the row of digits so it sits under
            // the bars.
            Text(
                text = orderNumber,
                modifier = Modifier.align(Alignment.BottomCenter),
                style = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = BarcodeFontFamily,
                    letterSpacing = 12.sp,
                    lineHeight = 16.sp,
                ),
            )
        }
        Text(
            text = stringResource(R.string.page_detail_card_subtitle),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DefaultFontFamily,
                lineHeight = 20.sp,
            ),
        )

        // Reserves 40dp at the bottom of the card. The entries list that pickupOrder moves up
        // covers 16dp of it, leaving 24dp visible.
        Spacer(modifier = Modifier.height(40.dp))
    }
}

/**
 * Shows a centred check icon and a paid label. It takes no order data, and pickupOrder calls it
 * without any condition for every consignment.
 */
@Composable
fun orderPaidBanner(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified turns off tinting, so the drawable keeps its own colours.
            Icon(
                painterResource(R.drawable.ic_checked),
                contentDescription = "done icon",
                modifier = Modifier.size(24.dp),
                tint = Color.Unspecified,
            )
            Text(
                text = stringResource(R.string.page_detail_paid_title),
                style = TextStyle(
                    color = SuccessTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = DefaultFontFamily,
                    lineHeight = 20.sp,
                ),
            )
        }
    }
}

/**
 * Draws the header: an image and a white card holding orderCode, over a coloured band that starts
 * 52dp below the top. ConstraintLayout lets the content row overlap both the transparent spacer
 * and the band, so the top of the row rises above the band.
 */
@Composable
fun orderCode(
    modifier: Modifier = Modifier,
    orderCode: String
) {
    ConstraintLayout(
        modifier = modifier
    ) {
        // topSpace is a spacer, backgroundArea is the coloured band, and cardRow is the content
        // drawn over both.
        val (cardRow, topSpace, backgroundArea) = createRefs()

        // A transparent Divider 52dp thick serves only as a fixed-height spacer that sets where
        // the band's top edge begins.
        Divider(
            modifier = Modifier.constrainAs(topSpace) {
                top.linkTo(parent.top)
            },
            thickness = 52.dp,
            color = Color.Transparent,
        )
        // The band stretches from the spacer's bottom to the parent's bottom. With the caller's
        // 180dp minimum height, the band is at least 128dp tall (180 − 52).
        Column(
            modifier = Modifier.constrainAs(backgroundArea) {
                top.linkTo(topSpace.bottom)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                // fillToConstraints makes the width and height span the linked anchors. Without it
                // the band would wrap the empty Spacer, which has no size of its own.
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }
        ) {
            Spacer(
                modifier = Modifier
                    .fillMaxSize()
                    .background(OrderCodeBackgroundColor)
            )
        }
        // The row is anchored to the spacer's top, which is the parent's top, so the row starts
        // above the band and overlaps it.
        Row(
            modifier = Modifier.constrainAs(cardRow) {
                top.linkTo(topSpace.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            horizontalArrangement = Arrangement.spacedBy((-8).dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The negative 8dp spacing makes this Box and the 128dp image overlap by 8dp.
            // weight(1f) gives the Box all the width to the left of the image.
            Box(
                modifier = Modifier.weight(1f)
            ) {
                // zIndex 1 keeps the card below the ic_speech image, which has zIndex 2, inside
                // the same Box.
                Card(
                    modifier = Modifier
                        .wrapContentHeight()
                        .padding(start = 12.dp, end = 16.dp)
                        .zIndex(1f),
                    shape = RoundedCornerShape(24.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                ) {
                    Text(text = orderCode)
                }
                // The ic_speech image is rotated 195 degrees, aligned to the Box's end edge and
                // pushed down by 32dp of top padding. zIndex 2 draws it over the card.
                Image(
                    painter = painterResource(R.drawable.ic_speech),
                    contentDescription = "speech",
                    modifier = Modifier
                        .rotate(195f)
                        .align(Alignment.CenterEnd)
                        .padding(top = 32.dp)
                        .zIndex(2f),
                )
            }
            // The image has a fixed 128x144dp size with Crop scaling, so it fills that box
            // whatever its aspect ratio and any overflow is trimmed. The zero offset has no
            // visible effect.
            Image(
                painter = painterResource(R.drawable.ic_koko),
                contentDescription = "koko mascotte 2",
                modifier = Modifier
                    .offset(0.dp, 0.dp)
                    .height(144.dp)
                    .width(128.dp)
                    .zIndex(2f),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Shows two labelled fields, name and placed time, followed by a divider. placedDateString is
 * displayed exactly as given, with no formatting here.
 */
@Composable
fun orderInfo(
    modifier: Modifier = Modifier,
    userName: String,
    placedDateString: String
) {
    Column(
        modifier = modifier,
    ) {
        Text(
            text = stringResource(R.string.pickup_order_info_name_title),
            style = TextStyle(
                color = PrimaryTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DefaultFontFamily,
                lineHeight = 20.sp,
            ),
        )
        Text(
            text = userName,
            modifier = Modifier.padding(top = 4.dp),
            style = TextStyle(
                color = PrimaryTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = DefaultFontFamily,
                lineHeight = 20.sp,
            ),
        )
        Text(
            text = stringResource(R.string.pickup_order_info_time_title),
            modifier = Modifier.padding(top = 16.dp),
            style = TextStyle(
                color = PrimaryTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DefaultFontFamily,
                lineHeight = 20.sp,
            ),
        )
        Text(
            text = placedDateString,
            modifier = Modifier.padding(top = 4.dp),
            style = TextStyle(
                color = PrimaryTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = DefaultFontFamily,
                lineHeight = 20.sp,
            ),
        )

        // ignoreHorizontalPadding lets the divider run edge to edge, even though the caller only
        // passes fillMaxWidth inside the padded column.
        Divider(
            modifier = Modifier
                .ignoreHorizontalPadding(16.dp)
                .padding(top = 16.dp),
            thickness = 1.dp,
            color = DividerColor,
        )
    }
}

/**
 * Shows a section title, a fixed logo drawable and the address text, then a full-width divider.
 * The address string is shown as given.
 */
@Composable
fun storeAddress(
    modifier: Modifier = Modifier,
    storeAddress: String,
) {
    Column(
        modifier = modifier
    ) {
        Text(
            text = stringResource(R.string.page_detail_store_title),
            style = TextStyle(
                color = PrimaryTextColor,
                fontSize = 21.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = DefaultFontFamily,
                lineHeight = 24.sp,
            ),
        )
        // FillHeight scales the logo to the 20dp height and lets its width follow the drawable's
        // aspect ratio.
        Image(
            painter = painterResource(R.drawable.ic_store_logo),
            contentDescription = "brightmart logo",
            modifier = Modifier
                .padding(top = 16.dp)
                .height(20.dp),
            contentScale = ContentScale.FillHeight,
        )
        Text(
            text = storeAddress,
            modifier = Modifier.padding(top = 8.dp),
            style = TextStyle(
                color = PrimaryTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = DefaultFontFamily,
                lineHeight = 20.sp,
            ),
        )
        Divider(
            modifier = Modifier
                .padding(top = 16.dp)
                .ignoreHorizontalPadding(16.dp),
            thickness = 1.dp,
            color = DividerColor,
        )
    }
}

/**
 * Lists one row per OpeningHours entry: the day name on the left and the formatted hours on the
 * right, then a one-line banner. The two flags apply to the whole list. isToday = true removes
 * both the highlight colour and the banner. isClosed = true makes every hours column bold.
 */
@Composable
fun storeOpenInfo(
    modifier: Modifier = Modifier,
    openings: List<OpeningHours>,
    isToday: Boolean = false,
    isClosed: Boolean = false,
) {
    Column(
        modifier = modifier,
    ) {
        // Rows appear in the order of the list; no sorting happens here.
        for (opening in openings) {
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weekDay may be null, and an empty string then keeps the row's layout without a
                // label. weight(1f) gives the day label the leftover width, so the hours text
                // stays at the right edge.
                Text(
                    text = opening.day().weekDay ?: "",
                    modifier = Modifier.weight(1f),
                    style = TextStyle(
                        color = if (opening.isToday() && !opening.isClosed && !isToday) {
                            // Today's row turns green only when opening.isClosed is false and the
                            // isToday parameter is false. For example, if today is closed, the row
                            // stays PrimaryTextColor but is still bold through the weight rule.
                            SuccessTextColor
                        } else PrimaryTextColor,
                        fontSize = 16.sp,
                        fontWeight = if (opening.isToday()) FontWeight.Bold else FontWeight.Normal,
                        fontFamily = DefaultFontFamily,
                        lineHeight = 20.sp,
                    ),
                )
                // opening.format receives the current Context from LocalContext to build the hours
                // text.
                Text(
                    text = opening.format(LocalContext.current),
                    style = TextStyle(
                        color = if (opening.isToday() && !opening.isClosed && !isToday) {
                            // Uses the same colour rule as the day label, so both halves of
                            // today's row change colour together.
                            SuccessTextColor
                        } else PrimaryTextColor,
                        fontSize = 16.sp,
                        fontWeight = if (opening.isToday() || isClosed) {
                            // The hours column is bold for today's row, and for every row when the
                            // isClosed parameter is true. The day label only follows isToday().
                            FontWeight.Bold
                        } else FontWeight.Normal,
                        fontFamily = DefaultFontFamily,
                        lineHeight = 20.sp,
                    ),
                )
            }
        }
        // The banner shows whenever the isToday parameter is false, whatever the opening data
        // says. When called from pickupOrder, which passes the default, it is shown every time.
        if (!isToday) {
            Box(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .background(InfoBackgroundColor, RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .fillMaxWidth()
            ) {
                // maxLines = 1 with an ellipsis cuts the message short on narrow screens instead
                // of making the banner taller.
                Text(
                    text = stringResource(R.string.pickup_banner_closed_msg),
                    modifier = Modifier
                        .padding(8.dp)
                        .fillMaxWidth(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = DefaultFontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 16.sp,
                    ),
                )
            }
        }
    }
}

/**
 * Draws the closing brand strip: a logo and app description row at the top, and an 80dp footer
 * icon pinned to the bottom-right corner. Padding comes after background and heightIn, so the
 * coloured area includes the 40dp top gap, and the 105dp minimum height counts that gap.
 */
@Composable
fun bottomBrandBanner(
    modifier: Modifier = Modifier,
) {
    ConstraintLayout(
        modifier = modifier
            .background(BannerBackgroundColor)
            .fillMaxWidth()
            .heightIn(min = 105.dp)
            .padding(top = 40.dp)
    ) {
        val (content, footer) = createRefs()

        // The row is linked to top, start and end, so it is centred horizontally between the
        // parent's edges and placed at the top.
        Row(
            modifier = Modifier.constrainAs(content) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_outlined_logo),
                contentDescription = "brightmart outlined logo",
                tint = Color.Unspecified,
            )
            Text(
                text = stringResource(R.string.pickup_banner_app_desc),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = DefaultFontFamily,
                    lineHeight = 20.sp,
                ),
            )
        }
        // The footer icon is linked only to the bottom and end, so it sits in the bottom-right
        // corner independently of the row.
        Icon(
            painter = painterResource(R.drawable.block_footer),
            contentDescription = "footer",
            modifier = Modifier
                .size(80.dp)
                .constrainAs(footer) {
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                },
            tint = Color.Unspecified,
        )
    }
}

/**
 * Renders one entry row: the quantity, then either the product image and texts or two placeholder
 * drawables when showImage is false, followed by a divider. Null product fields fall back to empty
 * text, and a null image URL is passed on to KvAsyncImage as is.
 */
@Composable
fun pickupOrderEntry(
    modifier: Modifier = Modifier,
    entry: OrderEntry,
    showImage: Boolean = true,
) {
    Column(
        modifier = modifier,
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Shows the quantity as, for example, "3x" for a quantity of 3. The text has no fixed
            // width, so the image slot shifts with the number of digits.
            Text(
                text = "${entry.quantity}x",
                style = TextStyle(
                    color = PrimaryTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = DefaultFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp,
                ),
            )

            // showImage switches the image slot here and the text slot below. The placeholder uses
            // 16dp start padding instead of 8dp but the same 70dp size, so the row height stays
            // similar.
            if (showImage) {
                KvAsyncImage(
                    url = entry.product?.getPrimaryImageUrl(),
                    modifier = Modifier
                        .padding(start = 8.dp, end = 8.dp)
                        .size(70.dp),
                )
            } else {
                Icon(
                    painterResource(R.drawable.page_logo),
                    contentDescription = "invisible product",
                    modifier = Modifier
                        .padding(start = 16.dp, end = 8.dp)
                        .size(70.dp),
                    tint = Color.Unspecified
                )
            }

            if (showImage) {
                Column(
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .weight(1f),
                ) {
                    Text(
                        text = entry.product?.name ?: "",
                        style = TextStyle(
                            color = PrimaryTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = DefaultFontFamily,
                            lineHeight = 20.sp,
                        ),
                    )
                    Text(
                        text = entry.product?.shortDescription ?: "",
                        modifier = Modifier.padding(top = 4.dp),
                        style = TextStyle(
                            color = SecondaryTextColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = DefaultFontFamily,
                            lineHeight = 20.sp,
                        ),
                    )
                }
            } else {
                // Placeholder for the name and description. It has a fixed 64dp height and no
                // weight, so it does not stretch to fill the row.
                Icon(
                    painterResource(R.drawable.ic_product_data),
                    contentDescription = "product data",
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .height(64.dp),
                    tint = Color.Unspecified
                )
            }
        }

        // The divider sits inside the entry Column with no horizontal padding, so it spans the
        // full list width while the row content is inset 16dp.
        Divider(
            modifier = Modifier.padding(top = 16.dp),
            thickness = 1.dp,
            color = DividerColor,
        )
    }
}

/**
 * Shows the entries card: a title, a product count, an image toggle, and one pickupOrderEntry per
 * element of order.entries. showImage is owned here and passed to every row, so one tap switches
 * all rows together. It resets to true when the list leaves composition.
 */
@Composable
fun orderEntriesList(
    modifier: Modifier = Modifier,
    order: Consignment
) {
    var showImage by remember { mutableStateOf(true) }
    val entries = order.entries

    Column(
        modifier = modifier
            .background(Color.White, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = stringResource(R.string.page_detail_entries_title),
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = DefaultFontFamily,
                        lineHeight = 24.sp,
                    ),
                )
                // The count comes from order.order.entries, with null counted as 0. For example,
                // three entries format pickup_order_products with 3.
                Text(
                    text = stringResource(
                        R.string.pickup_order_products,
                        (order.order.entries ?: emptyList()).size
                    ),
                    style = TextStyle(
                        color = PrimaryTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = DefaultFontFamily,
                        lineHeight = 20.sp,
                    ),
                )
            }
            // Clip comes before the ripple, so the ripple stays inside the 8dp rounded shape. The
            // border is drawn on top with the same shape.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickableRippleEffect { showImage = !showImage }
                    .border(1.dp, DividerColor, RoundedCornerShape(8.dp))
            ) {
                // The icon shows the current state: ic_toggle_on while images are visible.
                Icon(
                    painterResource(if (showImage) R.drawable.ic_toggle_on else R.drawable.ic_toggle_off),
                    contentDescription = "show entries icon",
                    modifier = Modifier.padding(8.dp)
                )
            }
        }

        Column(
            modifier = Modifier.padding(top = 16.dp)
        ) {
            // An index loop lets only the rows after the first get 16dp top padding; the first row
            // relies on the Column's own 16dp top padding. An empty list draws no rows, but the
            // header above still shows.
            for (i in entries.indices) {
                pickupOrderEntry(
                    modifier = if (i > 0) Modifier.padding(top = 16.dp) else Modifier,
                    entry = entries[i],
                    showImage = showImage,
                )
            }
        }
    }
}
