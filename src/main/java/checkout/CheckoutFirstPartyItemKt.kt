/*
 * Draws the first checkout step as one vertical column: a heading, an optional hint, the checkout
 * type selector, content for the selected checkout type, and a bottom sheet of available and
 * missing products. Everything shown is read from CheckoutUiState, and every user action goes up
 * through a callback. The column keeps no state of its own besides the remembered address error
 * text. The screen only changes when the caller updates uiState in answer to those callbacks, for
 * example by setting selectedType or clearing isShowMissingProducts.
 */
package checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.store.DeliveryOption
import app.store.MissingProductItem
import app.ui.common.AppModalBottomSheet
import app.ui.common.FormStepAction
import app.ui.form.FieldErrorComposable
import app.ui.form.FieldErrorMessage
import app.ui.form.SuggestedAddressMessage
import plp.utils.missingProducts
import theme.AppColors
import theme.FontFamilies

/**
 * onItemIgnore defaults to a no-op, so tapping a pickup row does nothing unless the caller passes
 * a handler; showHint defaults to false, so the hint stays hidden.
 */
@Composable
fun CheckoutFirstPartyItem(
    modifier: Modifier = Modifier,
    uiState: CheckoutUiState,
    onCheckoutTypeSelected: (DeliveryModeUiModel) -> Unit,
    onStoreSelect: () -> Unit,
    onTooltip: (FormStepAction) -> Unit,
    onSlotSelect: (DeliverySlotUiModel) -> Unit,
    onAddressEdit: () -> Unit,
    onItemIgnore: (DeliveryOption) -> Unit = {},
    onMissingProductsClick: (DeliveryOption) -> Unit,
    onMissingProductsDismiss: () -> Unit,
    showHint: Boolean = false,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            style = TextStyle(
                color = AppColors.textPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamilies.primary,
                lineHeight = 30.sp
            ),
            text = stringResource(
                id =
                R.string.checkout1
            )
        )

        // The hint appears only when the caller asks for it; it sits between the heading and the
        // selector.
        if (showHint) {
            TooltipComposable(
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                text = stringResource(R.string.fill_form)
            )
        }

        // The selector gets the whole uiState and reports a choice through onCheckoutTypeSelected;
        // the branch below changes only after the parent writes that choice back into
        // selectedType.
        CheckoutTypeSelectorComposable(
            modifier = Modifier
                .background(Color.White)
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .fillMaxWidth(),
            uiState = uiState,
            onCheckoutTypeSelected = onCheckoutTypeSelected,
            onTooltip = onTooltip
        )

        // Any selectedType other than DELIVERY or PICKUP falls to the empty else branch, which
        // leaves only the heading, hint, selector and possibly the sheet on screen.
        when (uiState.selectedType) {
            CheckoutType.DELIVERY -> {
                // The name is not trimmed: a null deliveryAddress gives a single space, and an
                // address with only firstName set gives that name followed by a trailing space.
                val userName =
                    "${uiState.deliveryAddress?.firstName ?: ""} ${uiState.deliveryAddress?.lastName ?: ""}"

                DeliveryAddressComposable(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    name = userName,
                    address = uiState.deliveryAddress,
                    onAddressEdit = onAddressEdit
                )

                Divider(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    thickness = 1.dp,
                    color = AppColors.divider
                )

                // While this flag is set, the error message replaces both the slot heading and the
                // slot list, so no slot can be picked until the parent clears it.
                if (uiState.isShowWrongAddressPopup) {

                    // The context is read during composition so the remember block below can
                    // resolve string resources outside a composable call.
                    val context = LocalContext.current
                    val correctionMessage = remember { SuggestedAddressMessage.SUGGESTED_ADDRESS }

                    // remember has no keys here, so the message is built once while this branch is
                    // in composition and rebuilt only after the branch leaves and re-enters it.
                    val correctAddressFieldError = remember {

                        val title = context.getString(correctionMessage.titleRes)
                        // subtitleRes is optional; when it is null the subtitle stays null and no
                        // string lookup is made.
                        val subtitle = correctionMessage.subtitleRes?.let(context::getString)

                        FieldErrorMessage(
                            title = title,
                            subtitle = subtitle
                        )
                    }

                    FieldErrorComposable(
                        modifier = Modifier
                            .padding(
                                start = 16.dp,
                                top = 16.dp,
                                end = 16.dp,
                            )
                            .fillMaxWidth(),
                        message = correctAddressFieldError
                    )

                } else {

                    Text(
                        modifier = Modifier
                            .padding(
                                start = 16.dp,
                                top = 16.dp,
                                end = 16.dp
                            )
                            .fillMaxWidth(),
                        style = TextStyle(
                            color = Color.Black,
                            fontSize = 24.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = FontFamilies.primary,
                            lineHeight = 30.sp
                        ),
                        text = stringResource(
                            id =
                            R.string.checkout2
                        )
                    )

                    // A null slot list is passed on as an empty list, so DeliverySlots always
                    // receives a list.
                    DeliverySlots(
                        modifier = Modifier.padding(top = 16.dp),
                        slots = uiState.deliverySlots ?: emptyList(),
                        selectedSlot = uiState.selectedSlot,
                        onSlotSelect = onSlotSelect,
                    )
                }
            }

            CheckoutType.PICKUP -> {

                // Tapping the pickup entry only calls onStoreSelect; store choice itself is
                // handled by the caller.
                PickupOrderEntry(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    entry = uiState.pickupOrder,
                    onClick = onStoreSelect
                )

                // The heading is held to one line and cut with an ellipsis instead of wrapping.
                Text(
                    modifier = Modifier
                        .padding(
                            start = 16.dp,
                            top = 16.dp,
                            end = 16.dp
                        )
                        .fillMaxWidth(),
                    style = TextStyle(
                        color = AppColors.textPrimary,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamilies.primary,
                        lineHeight = 30.sp
                    ),
                    text = stringResource(R.string.items_need_landing),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                // A null deliveryPromises list draws no rows. Each row's onClick passes that row's
                // own item to onItemIgnore, and onMissingProductsClick is handed through unchanged
                // for the row to call.
                uiState.deliveryPromises?.forEach { item ->
                    MissingProductItem(
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                        item = item,
                        onClick = {
                            onItemIgnore(item)
                        },
                        onMissingProductsClick = onMissingProductsClick
                    )
                }
            }

            else -> {}
        }

        // The sheet sits outside the when, so it can show under any checkout type while the flag
        // is set; dismissing it only calls onMissingProductsDismiss, and the sheet stays up until
        // the parent clears the flag.
        if (uiState.isShowMissingProducts) {
            // When deliveryPromiseProducts is null, both product lists fall back to empty and the
            // title and subtitle below become null.
            val availableProducts = uiState.deliveryPromiseProducts?.availableProducts ?: listOf()
            val missingProducts = uiState.deliveryPromiseProducts?.missingProducts ?: listOf()
            val deliveryPromise = uiState.deliveryPromiseProducts?.deliveryPromise

            // The content lambda's modifier is passed on to the product list so it fits the sheet;
            // the lambda's second argument is not used.
            AppModalBottomSheet(
                containerColor = AppColors.sheetBackground,
                onDismissRequest = onMissingProductsDismiss
            ) { sheetModifier, _ ->

                missingProducts(
                    modifier = sheetModifier,
                    packetTitle = deliveryPromise?.title,
                    packetSubtitle = deliveryPromise?.subtitle,
                    availableProducts = availableProducts,
                    missingProducts = missingProducts
                )

            }
        }
    }
}
