/*
 * Renders a delivery-mode picker for checkout: a banner above a row of equally wide cards, one
 * card per delivery mode in the UI state. CheckoutTypeSelectorComposable derives a layout variant
 * from the state's selected type and only-delivery flag, then shows either banner cards or plain
 * cards for every item. Banner cards report their banner's measured size upward through a
 * callback, and the selector keeps that size in state to place an outline drawn behind the row.
 * Taps on a card or on the banner's info icon leave through callbacks, and both card selection and
 * tooltip requests are dropped while isOnlyDelivery is true.
 */
package checkout

import analytics.AnalyticsTracker
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import app.R
import app.ui.modifier.singleClickable
import tooltip.noRippleClickable
import consent.model.ConsentEvent
import consent.model.ConsentType
import app.ui.common.FormStepAction
import theme.AppColors
import theme.AppTypography

/**
 * Top-level picker. The caller supplies the whole checkout state and receives the tapped
 * DeliveryModeUiModel or a tooltip request. Nothing is selected here: a tap only reports the item,
 * and card borders follow checkoutUiState.selectedType.
 */
@Composable
fun CheckoutTypeSelectorComposable(
    modifier: Modifier = Modifier,
    checkoutUiState: CheckoutUiState,
    onCheckoutTypeSelected: (DeliveryModeUiModel) -> Unit,
    onTooltip: (FormStepAction) -> Unit,
) {
    // Fills the width the caller allows, and its children are positioned by constraints instead of
    // stacking.
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        // Two constrained children: the half-width banner at the top start, and the card row
        // linked under it.
        val (ecologicRef, typesRef) = createRefs()
        // State to keep track of which checkout type is selected
        var selectedType by remember {
            // Layout variant: null when the state says NONE, 1 when only delivery is offered, 0
            // otherwise. For example, a PICKUP selection with isOnlyDelivery false gives 0, so
            // banner cards are shown.
            mutableStateOf<Int?>(
                if (checkoutUiState.selectedType == DeliveryType.NONE) null
                else if (checkoutUiState.isOnlyDelivery) 1 else 0
            )
        }
        // Measured banner size, written by CheckoutTypeWithBannerComposable through
        // onEcologicBannerSize. It starts at IntSize.Zero, which the outline code treats the same
        // as null, so nothing is outlined until the first measurement arrives.
        var ecologicBannerSize by remember { mutableStateOf<IntSize?>(IntSize.Zero) }
        // After the first composition and on every change, this recomputes the pick with the same
        // rule as the initial guess. A null pick renders no cards.
        LaunchedEffect(checkoutUiState.selectedType, checkoutUiState.isOnlyDelivery) {
            selectedType = if (checkoutUiState.selectedType == DeliveryType.NONE) null
            else if (checkoutUiState.isOnlyDelivery) 1 else 0
        }
        // The banner's selected color follows isOnlyDelivery, and its tooltip requests are dropped
        // while only delivery is offered.
        EcologicChoiceComposable(
            modifier = Modifier.constrainAs(ecologicRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                width = Dimension.percent(0.5f)
                // In variant 1 the top banner is Gone, so it takes no space and the row moves up
                // to the top of the layout.
                visibility = if (selectedType == 1) Visibility.Gone else Visibility.Visible
            },
            isSelected = checkoutUiState.isOnlyDelivery,
            onTooltip = {
                if (!checkoutUiState.isOnlyDelivery) onTooltip(it)
            }
        )
        // Row placement shared by every branch below: full width under the banner, and pulled up
        // 8dp in variant 1.
        val typesModifier = Modifier
            .constrainAs(typesRef) {
                top.linkTo(ecologicRef.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
            .let { if (selectedType == 1) it.offset(y = (-8).dp) else it }
            .fillMaxWidth()
            .wrapContentHeight()
        // Copied into a local val so the drawBehind lambda captures one read of the state, and so
        // the compiler can smart-cast it to non-null inside.
        val bannerSize = ecologicBannerSize
        // Outline below the ecologic banner, or a plain rounded card when no banner is shown
        val borderedModifier = if (selectedType == 0) {
            // Variant 0 with a measured banner: one outline stroke and no fill. Its top sits 6dp
            // above the banner's bottom edge, and its height drops the banner height plus 2dp. At
            // density 2 with a 40px banner and a 200px row, the outline starts at y = 40 - 12 = 28
            // and is 200 - 40 - 4 = 156px tall.
            if (bannerSize != null && bannerSize != IntSize.Zero) {
                typesModifier.drawBehind {
                    drawRoundRect(
                        color = AppColors.primary,
                        topLeft = Offset(0f, bannerSize.height - 6.dp.toPx()),
                        size = Size(size.width, size.height - bannerSize.height - 2.dp.toPx()),
                        cornerRadius = CornerRadius(8.dp.toPx()),
                        style = Stroke(width = 1.dp.toPx())
                    )
                }
            } else {
                // Variant 0 before the banner is measured: no outline at all.
                typesModifier
            }
        } else {
            // Variant 1 and the null case: a white rounded fill with a primary outline around the
            // whole row, painted behind the cards.
            typesModifier.drawBehind {
                drawRoundRect(
                    color = Color.White,
                    cornerRadius = CornerRadius(8.dp.toPx())
                )
                // Drawn second so the stroke sits on top of the fill.
                drawRoundRect(
                    color = AppColors.primary,
                    cornerRadius = CornerRadius(8.dp.toPx()),
                    style = Stroke(width = 1.dp.toPx())
                )
            }
        }
        Row(
            modifier = borderedModifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // One card per delivery mode, each with weight 1f so the cards split the row width
            // equally. A null deliveryModes or items list renders an empty row, and the index is
            // ignored.
            checkoutUiState.deliveryModes?.items?.forEachIndexed { _, type ->
                when (selectedType) {
                    // Banner cards for variant 0. Clicks report the tapped item only when more
                    // than one mode can be chosen, and the card whose type equals the state's
                    // selected type gets the shaped border. Every card here writes its banner size
                    // into the same state, so the last report wins.
                    0 -> CheckoutTypeWithBannerComposable(
                        modifier = Modifier.weight(1f).let {
                            if (checkoutUiState.isOnlyDelivery) it
                            else it.singleClickable { onCheckoutTypeSelected(type) }
                        },
                        type = type.type,
                        isSelected = checkoutUiState.isOnlyDelivery,
                        showBorder = checkoutUiState.selectedType == type.type,
                        description = type.label,
                        onEcologicBannerSize = {
                            ecologicBannerSize = it
                        },
                        onTooltip = {
                            if (!checkoutUiState.isOnlyDelivery) onTooltip(it)
                        },
                    )

                    // Plain cards for variant 1. They take no banner-size or tooltip callbacks.
                    1 -> CheckoutTypeWithoutBannerComposable(
                        modifier = Modifier.weight(1f).let {
                            if (checkoutUiState.isOnlyDelivery) it
                            else it.singleClickable { onCheckoutTypeSelected(type) }
                        },
                        type = type.type,
                        description = type.label,
                        isSelected = checkoutUiState.isOnlyDelivery,
                        showBorder = checkoutUiState.selectedType == type.type,
                    )

                    else -> Unit
                }
            }
        }
    }
}

/**
 * Card with a banner slot above its content. For PICKUP the banner is Gone. For any other type it
 * is Invisible, which keeps its measured space but draws nothing, leaving an empty gap above the
 * content. Each size change of the banner is reported up through onEcologicBannerSize.
 */
@Composable
fun CheckoutTypeWithBannerComposable(
    modifier: Modifier = Modifier,
    type: DeliveryType,
    isSelected: Boolean = true,
    showBorder: Boolean = false,
    description: String,
    onEcologicBannerSize: (IntSize) -> Unit,
    onTooltip: (FormStepAction) -> Unit,
) {
    val density = LocalDensity.current
    // Pixel values for CheckoutTypeShape, computed from the current density and kept across
    // recompositions.
    val ecologicBannerHeight = remember { with(density) { 16.dp.toPx() } }
    val cornerRadius = remember { with(density) { 8.dp.toPx() } }
    val cutoutRadius = remember { with(density) { 8.dp.toPx() } }
    ConstraintLayout(modifier = modifier) {
        val (ecologicRef, cardRef) = createRefs()
        EcologicChoiceComposable(
            modifier = Modifier
                .onSizeChanged { onEcologicBannerSize(it) }
                .constrainAs(ecologicRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                    visibility = if (type == DeliveryType.PICKUP) Visibility.Gone else Visibility.Invisible
                },
            isSelected = isSelected,
            onTooltip = onTooltip
        )
        // The card is pulled up 8dp so it overlaps the lower part of the banner slot.
        Column(
            modifier = when (showBorder) {
                // Selected card: shadow, clip, white fill and light gray border all use the same
                // CheckoutTypeShape built from the 16dp banner height, 8dp corner radius and 8dp
                // cutout radius, so the four layers share one outline. The offset comes first in
                // the chain, so the decoration moves together with the content.
                true -> Modifier
                    .offset(y = (-8).dp)
                    .constrainAs(cardRef) {
                        top.linkTo(ecologicRef.bottom)
                        start.linkTo(ecologicRef.start)
                        end.linkTo(ecologicRef.end)
                        width = Dimension.fillToConstraints
                    }
                    .shadow(
                        1.dp,
                        CheckoutTypeShape(ecologicBannerHeight, cornerRadius, cutoutRadius),
                        clip = true
                    )
                    .clip(CheckoutTypeShape(ecologicBannerHeight, cornerRadius, cutoutRadius))
                    .background(Color.White, CheckoutTypeShape(ecologicBannerHeight, cornerRadius, cutoutRadius))
                    .border(
                        1.dp,
                        Color.LightGray,
                        CheckoutTypeShape(ecologicBannerHeight, cornerRadius, cutoutRadius)
                    )

                // Unselected card: same placement, no decoration.
                false -> Modifier
                    .offset(y = (-8).dp)
                    .constrainAs(cardRef) {
                        top.linkTo(ecologicRef.bottom)
                        start.linkTo(ecologicRef.start)
                        end.linkTo(ecologicRef.end)
                        width = Dimension.fillToConstraints
                    }
            }
        ) {
            // Store icon for PICKUP and car icon for every other type. Color.Unspecified keeps the
            // drawable's own colors when the card is not selected.
            Icon(
                painter = painterResource(if (type == DeliveryType.PICKUP) R.drawable.ic_store_outline_1 else R.drawable.ic_car_solid),
                contentDescription = "checkout type",
                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                tint = if (isSelected) AppColors.primary else Color.Unspecified
            )
            // minLines and maxLines are both 2, so every card gets the same text height and the
            // cards in a row line up whatever the label length. Longer labels end in an ellipsis.
            Text(
                text = description,
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                    .fillMaxWidth(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                minLines = 2,
                style = TextStyle(
                    color = if (isSelected) AppColors.primary else AppColors.textDefault,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = AppTypography.fontFamily,
                    lineHeight = 20.sp
                )
            )
        }
    }
}

/**
 * Card without a banner slot that fills the width its caller gives. Unlike the banner card, it
 * highlights icon and text only when it is selected and its type is PICKUP.
 */
@Composable
fun CheckoutTypeWithoutBannerComposable(
    modifier: Modifier = Modifier,
    type: DeliveryType,
    description: String,
    isSelected: Boolean = false,
    showBorder: Boolean = false
) {
    // Same pixel values as the banner card, so both kinds of card draw the same CheckoutTypeShape.
    val density = LocalDensity.current
    val ecologicBannerHeight = remember { with(density) { 16.dp.toPx() } }
    val cornerRadius = remember { with(density) { 8.dp.toPx() } }
    val cutoutRadius = remember { with(density) { 8.dp.toPx() } }
    Box(
        modifier = modifier.fillMaxWidth(),
    ) {
        Column(
            modifier = when (showBorder) {
                // Selected card decoration: the same four layers as the banner card, but with no
                // offset.
                true -> Modifier
                    .shadow(
                        1.dp,
                        CheckoutTypeShape(ecologicBannerHeight, cornerRadius, cutoutRadius),
                        clip = true
                    )
                    .clip(CheckoutTypeShape(ecologicBannerHeight, cornerRadius, cutoutRadius))
                    .background(Color.White, CheckoutTypeShape(ecologicBannerHeight, cornerRadius, cutoutRadius))
                    .border(
                        1.dp,
                        Color.LightGray,
                        CheckoutTypeShape(ecologicBannerHeight, cornerRadius, cutoutRadius)
                    )

                // Unselected card: no decoration.
                false -> Modifier
            }
        ) {
            Icon(
                painter = painterResource(if (type == DeliveryType.PICKUP) R.drawable.ic_store_outline_1 else R.drawable.ic_car_solid),
                contentDescription = "checkout type",
                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                tint = if (isSelected && type == DeliveryType.PICKUP) AppColors.primary else Color.Unspecified
            )
            Text(
                text = description,
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp)
                    .fillMaxWidth(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                minLines = 2,
                style = TextStyle(
                    color = if (isSelected && type == DeliveryType.PICKUP) AppColors.primary else AppColors.textDefault,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = AppTypography.fontFamily,
                    lineHeight = 20.sp
                )
            )
        }
    }
}

/**
 * Banner with a leaf icon, a fixed label and an info icon. Its background switches from the
 * inactive color to primary when selected. The top corners are rounded by 8dp and the bottom
 * corners stay square.
 */
@Composable
fun EcologicChoiceComposable(
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    onTooltip: (FormStepAction) -> Unit
) {
    val context = LocalContext.current
    // Tooltip content, built once from string resources and kept for the life of this composition.
    // The info icon passes this same object on every tap.
    val data = remember {
        FormStepAction(
            title = context.getString(R.string.ecologic_bottom_info_title),
            description = context.getString(R.string.ecologic_bottom_info_content),
            icon = R.drawable.ic_sustainability_check
        )
    }
    // Clip and background use the same top-rounded shape, so the fill never shows past the rounded
    // corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
            .background(
                if (!isSelected) AppColors.inactive else AppColors.primary,
                RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Bottom padding is 12dp against 8dp on top. The banner card's -8dp content offset
        // overlaps that bottom part.
        Row(
            modifier = Modifier
                .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_leaf),
                contentDescription = "sustainable icon",
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified
            )
            // Takes the width left between the two icons and is cut to one line with an ellipsis.
            Text(
                text = stringResource(R.string.infobox_ecologic_style_text),
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppTypography.fontFamily,
                    lineHeight = 16.sp
                )
            )
            // Info button. Each tap first logs an information consent event and then asks the
            // caller to show the tooltip.
            Icon(
                painter = painterResource(R.drawable.ic_info_outline),
                contentDescription = "sustainable icon",
                modifier = Modifier
                    .padding(top = 2.dp)
                    .size(16.dp)
                    .clip(CircleShape)
                    .noRippleClickable {
                        // A null description is logged as an empty string. The event is sent even
                        // when the selector drops the tooltip request because only delivery is
                        // offered.
                        AnalyticsTracker.track(
                            ConsentEvent(data.description ?: "", ConsentType.INFORMATION, "page")
                        )
                        // Called after tracking, with the remembered data.
                        onTooltip.invoke(data)
                    },
                tint = Color.White
            )
        }
    }
}
