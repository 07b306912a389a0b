/*
 * Shows a horizontally swipeable set of order recap cards, one per consignment, with page dots and
 * a bottom sheet for pickup orders. OrdersRecapComponent owns the pager and a selected-consignment
 * state, and each page renders OrderRecapComponent with callbacks that pass the order code to the
 * caller, report a hide request, or set that state. While the state is non-null, a modal bottom
 * sheet shows the pickup order for it, and dismissing the sheet clears the state again.
 * OrderRecapComponent works out the delivery method and uses it to build both its title and its
 * status text.
 */
package ui.gandalf.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.order.confirmation.DeliveryMethod
import app.order.confirmation.pickupOrder
import app.ui.common.ModalBottomSheet
import app.ui.utils.clickableRippleEffect
import app.ui.utils.ignoreHorizontalPadding
import com.gartetra.asw.consumer2.network.model.user.User
import nl.brisavio.customer.app.core.KVApp
import order.consignment.ConsignmentUiModel
import order.consignment.Consignment
import order.consignment.toPickupConsignment
import nl.brisavio.customer.R
import theme.AppColors
import theme.FontFamilies
import tooltip.noRippleClickable

/**
 * Card for one consignment: an outlined card that opens order details when tapped, with a title, a
 * status message and an arrow, plus a pickup footer when the order is ready. A close icon sits
 * over the card's edge and calls onHide. orderIndex and count are passed unchanged to
 * getTitleLabel.
 */
@Composable
fun OrderRecapComponent(
    modifier: Modifier = Modifier,
    orderIndex: Int,
    count: Int,
    consignmentUiModel: ConsignmentUiModel,
    onOpenOrderDetails: () -> Unit,
    onOpenPickupOrderPage: () -> Unit,
    onHide: () -> Unit
) {
    // Unknown delivery types fall back to pickup
    val deliveryMethod = remember(consignmentUiModel.orderDeliveryType) {
        // Keyed on the delivery type, so a later consignmentUiModel with a different delivery
        // type is computed again.
        DeliveryMethod.entries.find { it.code == consignmentUiModel.orderDeliveryType.orEmpty() } ?: DeliveryMethod.PICKUP
    }
    // The outer Box sizes to the card, so the close icon aligned CenterEnd lands over the card's
    // right edge, vertically centred. Because the card has an 8dp margin, part of the 24dp icon
    // sits outside the card's border.
    Box(
        modifier = modifier
            .padding(top = 16.dp)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Padding comes before clip and clickable, so the 8dp margin does not react to taps.
        // Clipping before the clickable keeps the ripple inside the rounded corners.
        Box(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .border(1.dp, AppColors.outline(), RoundedCornerShape(8.dp))
                .clickableRippleEffect(onOpenOrderDetails),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A weight with fill set to true takes all width left after the arrow icon, so
                    // a long title is cut off with an ellipsis instead of pushing the arrow out of
                    // the row.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, true),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = consignmentUiModel.getTitleLabel(deliveryMethod, orderIndex,  count),
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamilies.primary(),
                                letterSpacing = 0.32.sp,
                                lineHeight = 24.sp,
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            minLines = 1
                        )

                        // Setting minLines and maxLines to 2 gives every status message the height
                        // of two lines, so a one-line message still leaves a card as tall as its
                        // neighbours in the pager. The text style is built from the underlying
                        // consignment.
                        Text(
                            text = consignmentUiModel.getStatusMessage(deliveryMethod),
                            style = consignmentUiModel.buildViewModel(consignmentUiModel.consignment),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            minLines = 2
                        )
                    }
                    // An Unspecified tint keeps the drawable's own colours, and the same holds for
                    // the close icon.
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_right),
                        contentDescription = "go icon",
                        tint = Color.Unspecified,
                        modifier = Modifier.padding(start = 16.dp)
                    )
                }

                // The divider and the pickup footer exist only for consignments that are ready for
                // pickup, so other cards end right after the status row.
                if(consignmentUiModel.isReadyForPickup) {
                    Divider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .ignoreHorizontalPadding(16.dp),
                        thickness = 1.dp,
                        color = AppColors.outline()
                    )

                    // The footer has its own click handler inside the card's clickable area, so a
                    // tap on it opens the pickup page and not order details. It gives no ripple.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .noRippleClickable(onOpenPickupOrderPage),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = stringResource(R.string.your_pickup_order_ready),
                            style = TextStyle(
                                color = AppColors.textPrimary(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = FontFamilies.primary(),
                                letterSpacing = 0.32.sp,
                                lineHeight = 24.sp,
                            ),
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .padding(top = 8.dp, bottom = 8.dp)
                                .fillMaxWidth()
                        )
                    }
                }
            }
        }

        // Declared after the card, so it is drawn on top and gets taps where the two overlap.
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(24.dp)
                .clickableRippleEffect(onHide)
        )
    }
}
/**
 * Pager of recap cards for the given consignments. An order-details tap only fires when the
 * consignment has an order with a non-null code, and a pickup tap opens the bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrdersRecapComponent(
    modifier: Modifier = Modifier,
    consignments: List<ConsignmentUiModel>,
    onOpenOrderDetails: (orderId: String) -> Unit,
    onHide: (ConsignmentUiModel) -> Unit,
) {
    // Holds the consignment shown in the pickup sheet, and null means the sheet is closed. It is
    // remembered without a key, so it survives recomposition while the list changes.
    val selectedConsignment: MutableState<Consignment?> = remember { mutableStateOf(null) }
    // The page count is read from a lambda, so the pager follows changes in the size of the list
    // without being recreated.
    val pagerState = rememberPagerState(initialPage = 0) { consignments.size }
   Column(
       modifier = modifier,
   ) {
       // Each page fills the full width, with 8dp between pages. When a consignment has no
       // orderIndex, its page position is used, so the second page with a null index gets 1.
       HorizontalPager(
           state = pagerState,
           modifier = Modifier.fillMaxWidth(),
           pageSize = PageSize.Fill,
           pageSpacing = 8.dp
       ) { page ->
           consignments
               .get(page)
               .let { consignmentUiModel ->
                   OrderRecapComponent(
                       modifier = Modifier.fillMaxWidth(),
                       orderIndex = consignmentUiModel.orderIndex ?: page,
                       count = consignmentUiModel.count,
                       consignmentUiModel = consignmentUiModel,
                       onOpenOrderDetails = { consignmentUiModel.order?.code?.let { code -> onOpenOrderDetails(code) } },
                       onOpenPickupOrderPage = { selectedConsignment.value = consignmentUiModel.toPickupConsignment() },
                       onHide = {onHide(consignmentUiModel) },
                   )
               }
        }

       // Dots appear only when there are two or more pages. With three consignments, three 8dp
       // dots are drawn and the one matching currentPage uses the accent colour.
       if(pagerState.pageCount > 1) {
           Row(
               modifier = Modifier
                   .padding(horizontal = 16.dp)
                   .align(Alignment.CenterHorizontally),
               horizontalArrangement = Arrangement.spacedBy(8.dp),
               verticalAlignment = Alignment.CenterVertically

           ) {
               repeat(pagerState.pageCount) { index ->
                   Box(
                       modifier = Modifier
                           .padding(top = 16.dp)
                           .clip(CircleShape)
                           .size(8.dp)
                           .background(color = if(index == pagerState.currentPage) AppColors.accent() else AppColors.outline())
                   )
               }
           }
       }

       // The sheet and its state exist only while a consignment is selected, so each opening
       // starts with a new sheet state.
       if(selectedConsignment.value != null) {
           // skipPartiallyExpanded together with rejecting PartiallyExpanded in confirmValueChange
           // keeps the sheet either fully expanded or hidden.
           val pickupOrderBottomModalSheetState = rememberModalBottomSheetState(
               skipPartiallyExpanded = true,
               confirmValueChange = { it != SheetValue.PartiallyExpanded }
           )

           // onDismissRequest clears the selection, which takes the sheet out of composition on
           // the next recomposition.
           ModalBottomSheet(
               sheetState = pickupOrderBottomModalSheetState,
               containerColor = Color.White,
               onDismissRequest = { selectedConsignment.value = null }
           ) { modifier: Modifier, _ ->
               Box(
                   modifier = modifier
                       .fillMaxSize(),
                   contentAlignment = Alignment.TopStart
               ) {
                   // The value is read again through let because a MutableState property cannot be
                   // smart-cast. The user passed to pickupOrder is whatever KVApp holds at the
                   // time of composition.
                   selectedConsignment.value?.let {
                       pickupOrder(
                           modifier = Modifier
                               .fillMaxWidth()
                               .background(Color.White),
                           order = it,
                           user = KVApp.instance.user.value
                       )
                   }
               }
           }
       }
   }
}
