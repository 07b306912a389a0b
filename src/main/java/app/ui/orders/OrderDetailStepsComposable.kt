/*
 * Renders an order's fulfilment steps as a vertical timeline. RenderOrderDetailSteps lays out one
 * OrderDetailStep per step and draws a connecting line behind them. Each step shows a status dot,
 * a title and a subtitle, then pickup or tracking actions chosen from the entry group's pickup
 * flag and consignment status. The final step measures itself and reports its height through
 * onLastItemHeight into state held by the parent, and the line's draw code reads that state to
 * stop the line above that step. Tracking links open through the injected UrlManager, while pickup
 * and returns navigation goes to the caller's callbacks.
 */
package app.ui.orders

import android.app.Activity
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.uimodel.toCartItemUiModel
import nl.brisavio.customer.app.R
import nl.brisavio.customer.app.core.UrlManager
import org.koin.compose.koinInject
import checkout.FulfillmentKind
import app.ui.theme.AppFontFamily
import theme.LineColor
import theme.SubtitleColor

/**
 * Draws one timeline row. When isLastStep is true the dot is hidden, and the callbacks only run on
 * taps, except onLastItemHeight, which fires on every size change while hasConnector is set.
 */
@Composable
fun OrderDetailStep(
    modifier: Modifier = Modifier,
    step: OrderDetailStepUiModel,
    showReturnsButton: Boolean = false,
    showTopSpacing: Boolean = false,
    isRestart: Boolean = false,
    hasConnector: Boolean = false,
    isLastStep: Boolean = false,
    orderNumber: String? = null,
    onLastItemHeight: (Int) -> Unit,
    onOpenPickupOrderPage: () -> Unit,
    onOpenReturns: () -> Unit,
) {
    val urlManager = koinInject<UrlManager>()
    val context = LocalContext.current
    // A context that is not an Activity yields null here, and that null is still passed to
    // openUrl.
    val activity = context as? Activity
    val entryGroup = step.orderDetailItem
    val spacedModifier = if (showTopSpacing) modifier.padding(top = 16.dp) else modifier
    val connectorModifier = if (hasConnector) {
        // Because onSizeChanged comes after the top padding in the chain, the reported pixel
        // height excludes the 16dp spacing, so the parent's line ends at the top of this row's
        // content rather than above the gap.
        spacedModifier.onSizeChanged { onLastItemHeight.invoke(it.height) }
    } else {
        spacedModifier
    }
    Row(
        modifier = connectorModifier,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The parent passes isLastStep only when there is a single step, so a lone step has no
        // dot, matching the absence of a timeline line.
        if (!isLastStep) {
            Icon(
                modifier = Modifier.size(24.dp),
                painter = painterResource(if (step.complete) R.drawable.dotselected else R.drawable.dotnonlogged),
                contentDescription = "step",
                tint = Color.Unspecified,
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            entryGroup.title?.let {
                // The completed styling flag is set only for a single, complete step, and a
                // missing status is treated as UNKNOWN.
                OrderDetailStepTitle(
                    Modifier.fillMaxWidth(),
                    it,
                    entryGroup.pickupColor,
                    step.complete && isLastStep,
                    entryGroup.consignmentStatus ?: ConsignmentStatus.UNKNOWN,
                    isLastStep,
                )
            }
            entryGroup.subtitle?.let {
                Text(
                    text = it,
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = SubtitleColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = AppFontFamily,
                        lineHeight = 20.sp,
                    ),
                )
            }
            // Pickup groups get pickup actions only when READY_FOR_PICKUP; any other pickup status
            // falls back to the tracking button.
            if (entryGroup.isPickup) {
                when (entryGroup.consignmentStatus) {
                    ConsignmentStatus.READY_FOR_PICKUP -> {
                        // Row and Column are inline, so this return exits OrderDetailStep itself.
                        // With no entries, the step stops after its title and subtitle.
                        val entry = step.orderDetailItem.deliveryOrderEntryGroup.entries?.firstOrNull() ?: return
                        // A READY_FOR_PICKUP group whose type is not FP shows nothing below the
                        // subtitle.
                        if (entryGroup.type == FulfillmentKind.FP) {
                            PickupOrderInfo(
                                Modifier.padding(top = 16.dp).fillMaxWidth(),
                                orderNumber ?: return,
                                entry.toCartItemUiModel(),
                                entry.deliveryPointOfService != null,
                            )
                            OrderDetailActionButton(
                                Modifier.padding(top = 16.dp),
                                stringResource(R.string.view_pickup_order_button),
                                painterResource(R.drawable.ic_arrow_right),
                                { onOpenPickupOrderPage.invoke() },
                            )
                            OrderDetailActionButton(
                                Modifier.padding(top = 16.dp),
                                stringResource(R.string.return_products),
                                painterResource(R.drawable.ic_arrow_right),
                                { onOpenReturns.invoke() },
                            )
                        }
                    }
                    else -> {
                        ViewOrderTrackingButton(
                            Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth(),
                            isRestart,
                            entryGroup,
                        )
                    }
                }
            } else {
                // Non-pickup groups always show the tracking button, followed by package links.
                ViewOrderTrackingButton(
                    Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    isRestart,
                    entryGroup,
                )

                // A null or empty package list adds no links. More than one package gets a
                // bordered list, and exactly one gets a single button.
                entryGroup.packages?.let { packages ->
                    if (packages.size > 1) {
                        Column(
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .border(1.dp, LineColor, RoundedCornerShape(8.dp)),
                        ) {
                            // Labels count from one. For example, with three packages the labels
                            // read 1 of 3, 2 of 3 and 3 of 3, and the fourth argument is true for
                            // the first two only.
                            packages.forEachIndexed { index, pkg ->
                                OrderDetailsNoBorderActionComposable(
                                    Modifier.Companion.fillMaxWidth(),
                                    stringResource(R.string.view_tracking_x_of_y_button, index + 1, packages.size),
                                    painterResource(R.drawable.ic_external_link),
                                    index < packages.size - 1,
                                    {
                                        urlManager.openUrl(
                                            activity,
                                            pkg.trackingUrl,
                                        )
                                    },
                                )
                            }
                        }
                    } else if (packages.size == 1) {
                        OrderDetailActionButton(
                            Modifier
                                .padding(top = 16.dp)
                                .fillMaxWidth(),
                            stringResource(R.string.view_tracking_button),
                            painterResource(R.drawable.ic_external_link),
                            {
                                // firstOrNull is used even though this branch requires exactly one
                                // package.
                                packages.firstOrNull()?.let {
                                    urlManager.openUrl(
                                        activity,
                                        it.trackingUrl,
                                    )
                                }
                            },
                        )
                    }
                }

                // In pickup groups, returns are offered only in the ready-for-pickup FP branch,
                // regardless of this flag.
                if (showReturnsButton) {
                    OrderDetailActionButton(
                        Modifier.padding(top = 16.dp),
                        stringResource(R.string.return_products),
                        painterResource(R.drawable.ic_arrow_right),
                        { onOpenReturns.invoke() },
                    )
                }
            }
        }
    }
}

/**
 * Stacks the steps with a background line and a closing divider. An empty list renders only the
 * divider.
 */
@Composable
fun RenderOrderDetailSteps(
    modifier: Modifier = Modifier,
    steps: List<OrderDetailStepUiModel>,
    isRestart: Boolean = false,
    orderNumber: String? = null,
    onOpenPickupOrderPage: () -> Unit,
    onOpenReturns: () -> Unit,
) {
    // Holds the last step's height in pixels. It starts at 0, so the line first spans the full
    // column height until the last step reports its size.
    val stepHeight = remember { mutableIntStateOf(0) }

    Column(
        modifier = modifier.padding(start = 16.dp, end = 16.dp),
    ) {
        // Vertical line through the step dots, stopping where the last step begins
        val timelineModifier = if (steps.size > 1) {
            // The x position of 12dp is the centre of the 24dp dot. The line starts at 18dp from
            // the top and ends at the column height minus the last step's height. For example,
            // with a 400px column and a 120px last step, it ends at 280px.
            Modifier.drawBehind {
                // The draw block reads stepHeight, so a new height from onSizeChanged redraws the
                // line without recomposing the steps.
                drawLine(
                    color = LineColor,
                    start = Offset(12.dp.toPx(), 18.dp.toPx()),
                    end = Offset(12.dp.toPx(), size.height - stepHeight.intValue),
                    strokeWidth = 2.dp.toPx(),
                    cap = StrokeCap.Round,
                )
            }
        } else {
            Modifier
        }
        Column(
            modifier = timelineModifier,
        ) {
            steps.forEachIndexed { stepIndex, step ->
                val isLastStep = stepIndex == steps.size - 1
                // canOpenReturns gets the whole list, so every step receives the same returns
                // flag. Only the last step reports its height, and isLastStep here means the list
                // has exactly one step.
                OrderDetailStep(
                    modifier = Modifier,
                    step = step,
                    showReturnsButton = canOpenReturns(steps),
                    showTopSpacing = stepIndex != 0,
                    isRestart = isRestart,
                    hasConnector = isLastStep,
                    isLastStep = steps.size == 1,
                    orderNumber = orderNumber,
                    onLastItemHeight = { height -> stepHeight.intValue = height },
                    onOpenPickupOrderPage = onOpenPickupOrderPage,
                    onOpenReturns = onOpenReturns,
                )
            }
        }

        // The divider sits below the timeline column, outside the area the line is drawn in.
        Divider(
            modifier = Modifier.padding(top = 24.dp),
            thickness = 1.dp,
            color = LineColor,
        )
    }
}
