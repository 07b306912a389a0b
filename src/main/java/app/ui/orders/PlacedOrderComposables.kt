/*
 * Renders one row of an order list in Jetpack Compose: a bold placed-date label, the order code,
 * one status line per consignment and a trailing arrow, with a divider underneath. A
 * ConstraintLayout places an optional icon column, the details column and the arrow side by side,
 * so the details take whatever width is left between them. The consignment count picks the layout.
 * More than one adds a left column with an open-order dot and one icon per consignment, while zero
 * or one puts the dot beside the date instead. Status titles and styles come from the order's
 * buildStatusTitle and toConsignmentUiModel, which are given a DeliveryMethod resolved from the
 * order's deliveryType.
 */
package app.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.order.confirmation.DeliveryMethod
import nl.brisavio.customer.app.R
import app.ui.theme.AppFontFamily
import app.ui.theme.DividerColor
import theme.IndicatorColor
import app.ui.theme.PrimaryTextColor

/**
 * Shows a placed order: its date and code, a status line per consignment and a go arrow,
 * followed by a divider.
 */
@Composable
fun PlacedOrder(
    modifier: Modifier = Modifier,
    order: OrderUiModel,
) {
    // Read once during composition because formatPlacedDateLabel needs a Context and is called
    // inside the layout lambdas below.
    val context = LocalContext.current
    // A null list is treated as empty, so a missing consignment list takes the single-status
    // branch further down.
    val consignments = order.consignments ?: emptyList()

    // The padding leaves the bottom edge open, and the divider's own top padding supplies the
    // space below the content.
    Box(
        modifier = modifier.fillMaxWidth().padding(start = 16.dp, top = 16.dp, end = 16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // ConstraintLayout lets the details column stretch between the icon column and the
                // arrow through fillToConstraints.
                ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
                    val (consignmentIcons, orderDetails, goArrow) = createRefs()

                    // With several consignments, a dot and one icon per consignment sit left of the details
                    if (consignments.size > 1) {
                        Column(
                            Modifier.constrainAs(consignmentIcons) {
                                // The 6 dp margin from the details' top makes the icon column
                                // start lower than the date text. Its bottom tracks the details,
                                // so fillToConstraints gives it a matching height.
                                top.linkTo(orderDetails.top, margin = 6.dp)
                                bottom.linkTo(orderDetails.bottom)
                                start.linkTo(parent.start)
                                height = Dimension.fillToConstraints
                            },
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // When the order is not open, the background is transparent but the
                            // dot still takes its 8 dp, so the icons below sit in the same place
                            // for open and closed orders.
                            Box(
                                Modifier
                                    .clip(CircleShape)
                                    .size(8.dp)
                                    .background(if (order.isOpen) IndicatorColor else Color.Transparent),
                            )
                            // Only the index matters here: the first consignment gets the delivery
                            // icon and every later one the pickup icon, so three consignments show
                            // delivery, pickup, pickup. The first icon is padded 2 dp below the
                            // dot, and later ones are 8 dp apart.
                            consignments.forEachIndexed { index, _ ->
                                val iconModifier =
                                    Modifier
                                        .padding(start = 5.dp)
                                        .padding(top = if (index > 0) 8.dp else 2.dp)
                                val icon =
                                    if (index == 0) {
                                        painterResource(R.drawable.ic_orders_delivery)
                                    } else {
                                        painterResource(R.drawable.ic_orders_pickup)
                                    }
                                // Color.Unspecified keeps the drawable's own colours instead of
                                // tinting it.
                                Icon(
                                    painter = icon,
                                    contentDescription = null,
                                    modifier = iconModifier,
                                    tint = Color.Unspecified,
                                )
                            }
                        }
                    }

                    Column(
                        modifier = Modifier.constrainAs(orderDetails) {
                            // The 6 dp start margin and 16 dp end margin keep the text clear of
                            // the icons and the arrow. With width set to fillToConstraints, long
                            // text is limited to the space between them.
                            start.linkTo(consignmentIcons.end, margin = 6.dp)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(goArrow.start, margin = 16.dp)
                            width = Dimension.fillToConstraints
                        },
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // This complements the dot in the icon column. An open order with zero
                            // or one consignment shows the dot here, while two or more show it on
                            // the left, so at most one dot appears.
                            if (order.isOpen && consignments.size < 2) {
                                Box(
                                    Modifier
                                        .clip(CircleShape)
                                        .size(8.dp)
                                        .background(IndicatorColor),
                                )
                            }
                            // A null date label falls back to an empty string rather than removing
                            // the row.
                            Text(
                                text = order.formatPlacedDateLabel(context) ?: "",
                                style =
                                    TextStyle(
                                        color = PrimaryTextColor,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight(700),
                                        fontFamily = AppFontFamily,
                                        lineHeight = 20.sp,
                                    ),
                            )
                        }
                        // The order code fills the placeholder of the order_overview_order_id
                        // string resource, and an empty string is used when the code is null.
                        Text(
                            text = stringResource(R.string.order_overview_order_id, order.code ?: ""),
                            style =
                                TextStyle(
                                    color = PrimaryTextColor,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight(400),
                                    fontFamily = AppFontFamily,
                                    lineHeight = 20.sp,
                                ),
                        )

                        if (consignments.isEmpty()) {
                            // A null deliveryType is compared as an empty string. When no
                            // DeliveryMethod code matches, PICKUP is used.
                            val deliveryMethod =
                                DeliveryMethod.entries.firstOrNull { it.code == (order.deliveryType ?: "") }
                                    ?: DeliveryMethod.PICKUP
                            // Without consignments, the status is built for position 0 of a total
                            // of 1 with a null consignment. The style from
                            // toConsignmentUiModel(null) is applied directly to a plain Text
                            // instead of ConsignmentStatus.
                            Text(
                                text = order.buildStatusTitle(deliveryMethod, null, 0, 1),
                                style = order.toConsignmentUiModel(null),
                            )
                        } else {
                            consignments.forEachIndexed { index, consignment ->
                                val statusModifier = Modifier.padding(top = if (index == 0) 8.dp else 22.dp)
                                // This is the same lookup as in the empty branch, repeated per
                                // consignment, so every line uses the order-level delivery method.
                                val deliveryMethod =
                                    DeliveryMethod.entries.firstOrNull { it.code == (order.deliveryType ?: "") }
                                        ?: DeliveryMethod.PICKUP
                                // The consignment, its index and the total count go to
                                // buildStatusTitle, while toConsignmentUiModel builds the third
                                // argument from the same consignment.
                                ConsignmentStatus(
                                    statusModifier,
                                    order.buildStatusTitle(deliveryMethod, consignment, index, consignments.size),
                                    order.toConsignmentUiModel(consignment),
                                )
                            }
                        }
                    }

                    // The 16 dp arrow is centred vertically and pinned to the parent's end, and
                    // the details column's 16 dp end margin is measured from it.
                    Icon(
                        painter = painterResource(R.drawable.ic_go_arrow),
                        contentDescription = "go arrow",
                        modifier =
                            Modifier
                                .size(16.dp)
                                .constrainAs(goArrow) {
                                    top.linkTo(parent.top)
                                    bottom.linkTo(parent.bottom)
                                    end.linkTo(parent.end)
                                },
                        tint = Color.Unspecified,
                    )
                }
            }
            // The 16 dp top padding spaces the divider from the content, matching the 16 dp top
            // padding of the outer Box.
            HorizontalDivider(
                modifier = Modifier.padding(top = 16.dp),
                thickness = 1.dp,
                color = DividerColor,
            )
        }
    }
}
