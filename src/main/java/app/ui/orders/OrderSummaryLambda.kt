/*
 * Builds the order summary screen inside a ConstraintLayout scope supplied by the caller, as a
 * composable that the caller invokes. Each pass bumps resetTrigger, saves the scope's
 * helpersHashCode, resets the scope, and then lays out one of two screens chosen by isAlternate.
 * In both screens a scrolling column is constrained above a shadowed confirm button. Order data is
 * read through getOrderState(orderState). Clicks either write the caller's MutableState flags,
 * which open sheets, or forward to viewModel and onContinue. After the content is built,
 * onLayoutComplete runs through SideEffect only if the helpers hash differs from the saved one.
 */
package app.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.cart.CartPriceDetail
import app.cart.LoyaltyPointsBanner
import app.cart.LoyaltyRedeemDetail
import app.ext.toPointsString
import app.ext.toPriceString
import app.order.confirmation.ContinueButton
import app.order.confirmation.OrderEntryCard
import app.ui.common.KVButton
import app.ui.theme.AppFontFamily
import app.ui.theme.ColorDivider
import app.ui.theme.ColorLoyaltyBackground
import app.ui.theme.ColorTextPrimary
import app.ui.utils.SizeAxis
import app.ui.utils.clickableRippleEffect
import app.ui.utils.insetHorizontal
import app.uimodel.toUiModel
import com.gartetra.asw.consumer2.network.model.Price
import order.consignment.OrderState

/**
 * All state is owned by the caller and passed in. This class only writes the four sheet flags to
 * true and never closes a sheet. It also writes headerVisible and selectedIndex. isAlternate is
 * fixed for the instance, so one instance always renders the same screen variant.
 */
class OrderSummaryLambda(
    private val resetTrigger: MutableState<Unit>,
    private val constraintScope: ConstraintLayoutScope,
    private val onLayoutComplete: () -> Unit,
    private val isAlternate: Boolean,
    private val onContinue: () -> Unit,
    private val headerVisible: MutableState<Boolean>,
    private val orderState: State<OrderState>,
    private val detailSheetOpen: MutableState<Boolean>,
    private val secondarySheetOpen: MutableState<Boolean>,
    private val viewModel: OrderDetailsViewModel,
    private val selectedIndex: MutableState<Int?>,
    private val customerServiceSheetOpen: MutableState<Boolean>,
    private val cartPromoSheetOpen: MutableState<Boolean>,
) {
    /**
     * Marking the operator invoke as a composable lets a holder call the instance like a function
     * inside composition. Each recomposition runs the whole reset, build and compare sequence
     * again.
     */
    @Composable
    operator fun invoke() {
        // Requests a remeasure of the ConstraintLayout before its content is rebuilt
        resetTrigger.value = Unit
        // The hash is read before reset so it can be compared, after the content below has run,
        // with the value that content leaves in the scope.
        val previousHelpersHashCode = constraintScope.helpersHashCode
        // reset has to come before createRefs so that every pass starts the scope's reference
        // bookkeeping afresh instead of adding to the previous pass.
        constraintScope.reset()
        // The variable is local and starts empty on every pass, so a points value from an earlier
        // composition never carries over. It is filled only when payWithPoints is non-null and
        // non-zero. Otherwise CartPriceDetail receives the empty string.
        var payWithPointsText = ""
        // createRefs, constrainAs and parent are members of the scope, so the layout has to be
        // built inside this receiver block.
        with(constraintScope) {
            if (isAlternate) {
                // Scrollable content above a pinned bottom button
                val (contentRef, buttonRef) = createRefs()
                // The top is linked to the parent and the bottom to the button's top. This keeps
                // the scrolling area from running under the pinned button. verticalScroll comes
                // before the top padding, so the 16.dp padding scrolls along with the content.
                Column(
                    modifier = Modifier
                        .constrainAs(contentRef) {
                            top.linkTo(parent.top)
                            bottom.linkTo(buttonRef.top)
                        }
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(top = 16.dp),
                ) {
                    // This inner column adds the 16.dp side padding only to the header texts. The
                    // outer column's children add their own horizontal padding.
                    Column(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp).fillMaxWidth(),
                    ) {
                        // The Boolean passed to the click lambda is written straight into
                        // headerVisible, so the caller's header visibility follows this title's
                        // callback.
                        Text(
                            text = stringResource(2131952794),
                            modifier = Modifier.clickableRippleEffect(80, SizeAxis.HEIGHT) {
                                headerVisible.value = it
                            },
                            style = TextStyle(
                                color = ColorTextPrimary,
                                fontSize = 24.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = AppFontFamily,
                                lineHeight = 30.sp,
                            ),
                        )

                        // The order code is formatted into the string resource. If there is no
                        // order or no code, the empty string is used, so the text still renders.
                        Text(
                            text = stringResource(2131952718, getOrderState(orderState).order?.orderCode ?: ""),
                            modifier = Modifier.padding(top = 4.dp),
                            style = TextStyle(
                                color = ColorTextPrimary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = AppFontFamily,
                                lineHeight = 20.sp,
                            ),
                        )

                        // The order date uses the same empty-string fallback as the code above.
                        Text(
                            text = stringResource(2131952799, getOrderState(orderState).order?.orderDate ?: ""),
                            modifier = Modifier.padding(top = 4.dp),
                            style = TextStyle(
                                color = ColorTextPrimary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = AppFontFamily,
                                lineHeight = 20.sp,
                            ),
                        )
                    }

                    // The divider takes the 16.dp inset from insetHorizontal because it sits
                    // outside the padded inner column.
                    HorizontalDivider(
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .insetHorizontal(16.dp)
                            .fillMaxWidth(),
                        thickness = 1.dp,
                        color = ColorDivider,
                    )

                    // A null step list becomes an empty list. isPickup is compared with true, so a
                    // missing order or a null flag counts as delivery. The info link opens the
                    // detail sheet, and the more link opens the secondary sheet.
                    OrderTrackingSection(
                        modifier = Modifier.padding(top = 16.dp),
                        steps = getOrderState(orderState).trackingSteps ?: emptyList(),
                        address = getOrderState(orderState).order?.address,
                        isPickup = getOrderState(orderState).order?.isPickup == true,
                        onStatusInfoClick = { detailSheetOpen.value = true },
                        onMoreClick = { secondarySheetOpen.value = true },
                    )

                    // The heading and cards appear only when at least one consignment exists. A
                    // null list is treated as empty.
                    val consignments = getOrderState(orderState).consignments ?: emptyList()
                    if (consignments.isNotEmpty()) {
                        Text(
                            text = stringResource(2131952744),
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                            style = TextStyle(
                                color = ColorTextPrimary,
                                fontSize = 21.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = AppFontFamily,
                                lineHeight = 24.sp,
                            ),
                        )
                        // Cards are numbered only when there are two or more consignments.
                        // Tracking stores the card's index and then opens the customer service
                        // sheet. The invoice action hands the consignment and its index to
                        // viewModel.selectConsignment and opens the same sheet. Help opens the
                        // secondary sheet.
                        consignments.forEachIndexed { index, consignment ->
                            OrderEntryCard(
                                modifier = Modifier.padding(start = 16.dp, end = 16.dp).fillMaxWidth(),
                                showIndex = consignments.size > 1,
                                consignment = consignment,
                                onTrackClick = {
                                    selectedIndex.value = index
                                    customerServiceSheetOpen.value = true
                                },
                                onInvoiceClick = {
                                    viewModel.selectConsignment(consignment, index)
                                    customerServiceSheetOpen.value = true
                                },
                                onHelpClick = { secondarySheetOpen.value = true },
                            )
                        }
                    }

                    // The whole price section, heading included, is skipped when either the order
                    // or its orderDetail is null.
                    getOrderState(orderState).order?.orderDetail?.let { detail ->
                        Text(
                            text = stringResource(2131952788),
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                            style = TextStyle(
                                color = ColorTextPrimary,
                                fontSize = 21.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = AppFontFamily,
                                lineHeight = 24.sp,
                            ),
                        )
                        // A null entry list gives false. An empty list gives true, because all is
                        // true for an empty collection.
                        val allEntriesRedeemed =
                            detail.entries?.all { it.redeemLoyaltyPointsForProduct != null } ?: false
                        // Only entries that carry redeemLoyaltyPointsForProduct are kept and
                        // mapped to UI models. A null entry list gives null.
                        val redeemedEntries = detail.entries
                            ?.filter { it.redeemLoyaltyPointsForProduct != null }
                            ?.map { it.toUiModel() }
                        // Orders fully paid with loyalty points get the redeem summary instead of prices
                        if (allEntriesRedeemed &&
                            (detail.amountToPay?.value == null || detail.amountToPay?.value == 0.0)
                        ) {
                            // Example: two entries that both redeem points, with an amountToPay
                            // value of 0.0, land here. The same happens with an empty entry list
                            // and a null amountToPay. pointsBalance becomes null when the balance
                            // string is not a valid integer.
                            LoyaltyRedeemDetail(
                                modifier = Modifier.padding(16.dp),
                                horizontalPadding = 16.dp,
                                entries = redeemedEntries,
                                redeemedPoints = detail.redeemLoyaltyPoints,
                                pointsBalance = getOrderState(orderState).user?.loyaltyInformation
                                    ?.pointsBalance?.toIntOrNull(),
                                isOrderConfirmed = true,
                            )
                        } else {
                            // Example: a payWithPoints of 250 becomes Price(value = 250.0)
                            // formatted by toPointsString. A value of 0 or null leaves the text
                            // empty.
                            if (detail.payWithPoints != null && detail.payWithPoints != 0) {
                                payWithPointsText =
                                    Price(value = detail.payWithPoints?.toDouble() ?: 0.0).toPointsString()
                            }
                            // itemCount is the number of entry rows, not the summed quantities. A
                            // null discount is passed through as null. Delivery counts as free
                            // only when deliveryCost exists and its value is exactly 0.0, so a
                            // missing cost gives false. isDigitalOnly is true for an empty entry
                            // list, for the same reason as allEntriesRedeemed.
                            CartPriceDetail(
                                modifier = Modifier
                                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                                    .fillMaxWidth()
                                    .border(1.dp, ColorDivider, RoundedCornerShape(8.dp)),
                                horizontalPadding = 16.dp,
                                itemCount = detail.entries?.size ?: 0,
                                subtotal = detail.totalPriceWithoutPromotions?.toPriceString() ?: "",
                                total = detail.totalPriceWithTax?.toPriceString() ?: "",
                                amountToPay = detail.amountToPay?.toPriceString() ?: "",
                                discount = detail.totalDiscountWithoutPayWithPoints?.toPriceString(),
                                isDigitalOnly = detail.entries?.all { it.product?.digitalProduct == true } ?: false,
                                deliveryType = detail.deliveryMode?.type,
                                promotions = detail.appliedPromotions ?: emptyList(),
                                taxes = emptyList(),
                                isFreeDelivery =
                                    getOrderState(orderState).order?.orderDetail?.deliveryCost?.value == 0.0,
                                payWithPoints = payWithPointsText,
                                estimatedDelivery = getOrderState(orderState).order?.estimatedDelivery,
                                deliveryCost = getOrderState(orderState).order?.orderDetail?.deliveryCost,
                                onDeliveryInfoClick = { viewModel.onDeliveryInfoClick() },
                                onPromotionsClick = { cartPromoSheetOpen.value = true },
                            )
                        }
                    }

                    // The reward banner needs points above zero and a user whose loyalty flag is
                    // true. A null user or a null reward value hides it.
                    getOrderState(orderState).order?.orderDetail?.rewardLoyaltyPoints?.let { rewardPoints ->
                        if (rewardPoints > 0 && getOrderState(orderState).user?.loyalty == true) {
                            LoyaltyPointsBanner(
                                modifier = Modifier
                                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                                    .background(ColorLoyaltyBackground, RoundedCornerShape(8.dp)),
                                points = rewardPoints.toString(),
                            )
                        }
                    }

                    // The payment section is rendered only when the order detail has a
                    // paymentMode.
                    getOrderState(orderState).order?.orderDetail?.paymentMode?.let { paymentMode ->
                        PaymentModeSection(
                            modifier = Modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp).fillMaxWidth(),
                            paymentMode = paymentMode,
                        )
                    }

                    // This continue button sits at the end of the scrolling content and is
                    // separate from the pinned confirm button below it.
                    ContinueButton(
                        modifier = Modifier.padding(start = 16.dp, top = 40.dp, end = 16.dp).fillMaxWidth(),
                        onClick = { onContinue() },
                    )
                    // The bottom spacer keeps the last scrolled item clear of the pinned button's
                    // edge.
                    Spacer(Modifier.height(36.dp))
                }

                // The shadow is applied before constrainAs, so it belongs to the box that is
                // pinned to the parent's bottom.
                Box(
                    modifier = Modifier
                        .shadow(2.dp)
                        .constrainAs(buttonRef) {
                            bottom.linkTo(parent.bottom)
                        },
                ) {
                    // Both screen variants use the same resource, style and handler for this
                    // button, and a click always goes to viewModel.onConfirmClick.
                    KVButton(
                        text = stringResource(2131952766),
                        textStyle = TextStyle(
                            color = Color.White,
                            fontSize = 21.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = AppFontFamily,
                            lineHeight = 24.sp,
                        ),
                        modifier = Modifier.padding(16.dp).fillMaxWidth(),
                        height = 48.dp,
                        onClick = { viewModel.onConfirmClick() },
                    )
                }
            } else {
                // Scrollable content above a pinned bottom button
                val (contentRef, buttonRef) = createRefs()
                // The constraints match the other branch: the content runs from the parent's top
                // down to the button's top.
                Column(
                    modifier = Modifier
                        .constrainAs(contentRef) {
                            top.linkTo(parent.top)
                            bottom.linkTo(buttonRef.top)
                        }
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(top = 16.dp),
                ) {
                    Column(
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp).fillMaxWidth(),
                    ) {
                        // The title writes its Boolean click result into headerVisible, the same
                        // way as the alternate title.
                        Text(
                            text = stringResource(2131952698),
                            modifier = Modifier.clickableRippleEffect(80, SizeAxis.HEIGHT) {
                                headerVisible.value = it
                            },
                            style = TextStyle(
                                color = ColorTextPrimary,
                                fontSize = 24.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = AppFontFamily,
                                lineHeight = 30.sp,
                            ),
                        )

                        // This variant formats orderNumber instead of orderCode, with an
                        // empty-string fallback when it is missing.
                        Text(
                            text = stringResource(2131952695, getOrderState(orderState).order?.orderNumber ?: ""),
                            modifier = Modifier.padding(top = 4.dp),
                            style = TextStyle(
                                color = ColorTextPrimary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = AppFontFamily,
                                lineHeight = 20.sp,
                            ),
                        )

                        // This divider sits inside the padded inner column, so the column padding
                        // and insetHorizontal both narrow it.
                        HorizontalDivider(
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .insetHorizontal(16.dp)
                                .fillMaxWidth(),
                            thickness = 1.dp,
                            color = ColorDivider,
                        )
                    }

                    // This heading has only start and top padding and no end padding, unlike the
                    // section headings below it.
                    Text(
                        text = stringResource(2131952696),
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                        style = TextStyle(
                            color = ColorTextPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = AppFontFamily,
                            lineHeight = 20.sp,
                        ),
                    )

                    // A missing order or address is passed as an empty string, so OrderAddress
                    // always receives a non-null value.
                    OrderAddress(
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp).fillMaxWidth(),
                        address = getOrderState(orderState).order?.address ?: "",
                    )

                    // Entries come from the top-level order state here, not from orderDetail. The
                    // heading and list are skipped when the list is null or empty.
                    val entries = getOrderState(orderState).entries ?: emptyList()
                    if (entries.isNotEmpty()) {
                        Text(
                            text = stringResource(2131952693),
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                            style = TextStyle(
                                color = ColorTextPrimary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = AppFontFamily,
                                lineHeight = 20.sp,
                            ),
                        )
                        OrderEntriesList(
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp).fillMaxWidth(),
                            entries = entries,
                        )
                    }

                    // As in the other branch, the price section is skipped when the order or its
                    // orderDetail is null.
                    getOrderState(orderState).order?.orderDetail?.let { detail ->
                        Text(
                            text = stringResource(2131952788),
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                            style = TextStyle(
                                color = ColorTextPrimary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = AppFontFamily,
                                lineHeight = 20.sp,
                            ),
                        )
                        // The same non-null, non-zero rule fills the text, but here the value is
                        // formatted with toPriceString.
                        if (detail.payWithPoints != null && detail.payWithPoints != 0) {
                            payWithPointsText =
                                Price(value = detail.payWithPoints?.toDouble() ?: 0.0).toPriceString()
                        }
                        // subtotal and total both come from detail.total in this variant. No
                        // onDeliveryInfoClick is passed, so CartPriceDetail's default for that
                        // parameter applies. Only the promotions click is wired up, and it opens
                        // the promo sheet.
                        CartPriceDetail(
                            modifier = Modifier
                                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                                .fillMaxWidth()
                                .border(1.dp, ColorDivider, RoundedCornerShape(8.dp)),
                            horizontalPadding = 16.dp,
                            itemCount = detail.entries?.size ?: 0,
                            subtotal = detail.total?.toPriceString() ?: "",
                            total = detail.total?.toPriceString() ?: "",
                            amountToPay = detail.amountToPay?.toPriceString() ?: "",
                            discount = detail.totalDiscountWithoutPayWithPoints?.toPriceString(),
                            isDigitalOnly = detail.entries?.all { it.product?.digitalProduct == true } ?: false,
                            deliveryType = detail.deliveryMode?.type,
                            promotions = detail.appliedPromotions ?: emptyList(),
                            taxes = emptyList(),
                            isFreeDelivery =
                                getOrderState(orderState).order?.orderDetail?.deliveryCost?.value == 0.0,
                            payWithPoints = payWithPointsText,
                            estimatedDelivery = getOrderState(orderState).order?.estimatedDelivery,
                            deliveryCost = getOrderState(orderState).order?.orderDetail?.deliveryCost,
                            onPromotionsClick = { cartPromoSheetOpen.value = true },
                        )
                    }

                    // This variant gives the continue button an explicit 16.sp bold style. The
                    // alternate branch relies on ContinueButton's default style.
                    ContinueButton(
                        modifier = Modifier.padding(start = 16.dp, top = 40.dp, end = 16.dp).fillMaxWidth(),
                        textStyle = TextStyle(
                            color = ColorTextPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = AppFontFamily,
                            lineHeight = 20.sp,
                        ),
                        onClick = { onContinue() },
                    )
                    // The spacer keeps the same 36.dp tail gap above the pinned button as in the
                    // alternate branch.
                    Spacer(Modifier.height(36.dp))
                }

                // The pinned box is linked only at its bottom, so the content's bottom link to
                // this box defines the scroll area's height.
                Box(
                    modifier = Modifier
                        .shadow(2.dp)
                        .constrainAs(buttonRef) {
                            bottom.linkTo(parent.bottom)
                        },
                ) {
                    // The handler matches the alternate branch, so a confirm click always reaches
                    // viewModel.onConfirmClick whichever screen is shown.
                    KVButton(
                        text = stringResource(2131952766),
                        textStyle = TextStyle(
                            color = Color.White,
                            fontSize = 21.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = AppFontFamily,
                            lineHeight = 24.sp,
                        ),
                        modifier = Modifier.padding(16.dp).fillMaxWidth(),
                        height = 48.dp,
                        onClick = { viewModel.onConfirmClick() },
                    )
                }
            }
        }
        // onLayoutComplete is requested only when building the content changed the scope's helpers
        // hash. An unchanged hash requests nothing.
        if (constraintScope.helpersHashCode != previousHelpersHashCode) {
            // SideEffect runs the callback after this composition has been applied, not during the
            // build.
            SideEffect(onLayoutComplete)
        }
    }
}
