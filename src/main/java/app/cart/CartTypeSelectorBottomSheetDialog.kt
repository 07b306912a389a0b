/*
 * Shows a modal bottom sheet for choosing how a cart's payment is completed. cartTypeSelectorSheet
 * hosts cartTypeSelectorList inside ModalBottomSheet. It gives the list callbacks that close the
 * sheet, and the selection callback also passes the chosen CartType on to the caller. The list
 * shows a title, one cartTypeItem for each CartType entry except OFFLINE_MIXED, and a cancel
 * label. An item click travels through onCartTypeClicked, then the sheet's wrapper, and reaches
 * onCartTypeSelection.
 */
package app.cart

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.common.ModalBottomSheet
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect
import tooltip.noRippleClickable

/**
 * Draws one bordered, clickable row for a cart type. ONLINE gets the payment-link texts and exit
 * icon, while every other type gets the external-payment texts and external icon.
 */
@Composable
fun cartTypeItem(
    modifier: Modifier = Modifier,
    cartType: CartType,
    selected: Boolean = false,
    onClick: (CartType) -> Unit
) {
    // Keyed on onClick and cartType, so the click lambda is rebuilt only when either changes and
    // keeps the same reference across recompositions.
    val onClickItem: () -> Unit = remember(onClick, cartType) { { onCartTypeClicked(onClick, cartType) } }
    val shape = RoundedCornerShape(8.dp)
    // The clip comes before the clickable, so the ripple stays inside the 8dp rounded corners. The
    // border reuses the same shape, and its colour comes from whether this row matches the current
    // type.
    Row(modifier = modifier
        .clip(shape)
        .clickableRippleEffect(onClickItem)
        .border(1.dp, if (selected) AppColors.borderSelected else AppColors.borderUnselected, shape),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
        ) {
        // weight(1f, true) makes the text column fill the row's spare width, which pushes the icon
        // to the end. The end padding is zero because the icon supplies its own 16dp end padding.
        Column(modifier =  Modifier.padding(start = 16.dp, end = 0.dp, top = 16.dp, bottom = 16.dp).weight(1f, true),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // Only ONLINE is matched by name. Any other entry the list passes in, including types
            // added later, falls into the external-payment branch.
            when (cartType) {
                CartType.ONLINE -> {
                    Text(
                        text = stringResource(id = R.string.payment_link),
                        color = AppColors.textPrimary,
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontFamily = FontFamilies.primary,
                            fontWeight = FontWeight(700),
                            lineHeight = 20.sp
                        )
                    )

                    Text(
                        text = stringResource(id = R.string.send_buyer_url_to_complete_payment),
                        color = AppColors.textPrimary,
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontFamily = FontFamilies.primary,
                            fontWeight = FontWeight(400),
                            lineHeight = 20.sp
                        )
                    )
                }
                else -> {
                    Text(
                        text = stringResource(id = R.string.mark_as_external),
                        color = AppColors.textPrimary,
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontFamily = FontFamilies.primary,
                            fontWeight = FontWeight(700),
                            lineHeight = 20.sp
                        )
                    )
                    Text(
                        text = stringResource(id = R.string.use_this_if_you_re_accepting_payment_outside_the_app),
                        color = AppColors.textPrimary,
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontFamily = FontFamilies.primary,
                            fontWeight = FontWeight(400),
                            lineHeight = 20.sp
                        )
                    )
                }
            }
        }
        // Color.Unspecified leaves the drawable's own colours untinted.
        Icon(
            painter = painterResource(if (cartType == CartType.ONLINE) R.drawable.ic_exit else R.drawable.ic_external),
            contentDescription = "end icon", modifier = Modifier.padding(start = 0.dp, end = 16.dp, top = 0.dp, bottom = 0.dp), tint = Color.Unspecified)
    }
}

/**
 * Wires the list into ModalBottomSheet. onDismiss goes only to the sheet's own dismiss request and
 * is never called from the list's callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun cartTypeSelectorSheet(
    currentCartType: CartType,
    onCartTypeSelection: (CartType) -> Unit,
    onDismiss: () -> Unit
) {
    // The dismiss handle from the sheet may be null. ?.invoke then skips closing but still runs
    // the rest of each callback.
    ModalBottomSheet(
        content = { modifier, dismiss ->
                val onCartTypeSelected = remember(dismiss, onCartTypeSelection) {
                    { cartType: CartType ->
                        dismiss?.invoke()
                        // The sheet is asked to close before the caller receives the chosen type.
                        // If dismiss is null, the selection is still forwarded.
                        onCartTypeSelection(cartType)
                    }
                }
                val onDismissRequested: () -> Unit = remember(dismiss) { { dismiss?.invoke() } }
                cartTypeSelectorList(
                    modifier = modifier.padding(start = 16.dp, end = 16.dp,),
                    currentCartType = currentCartType,
                    onCartTypeSelection = onCartTypeSelected,
                    onDismiss = onDismissRequested
                )
        },
        onDismissRequest = onDismiss,
    )
}

/**
 * Stacks the title, the selectable items and the cancel label top to bottom, all aligned to the
 * start except the centred cancel label.
 */
@Composable
fun cartTypeSelectorList(
    modifier: Modifier = Modifier, currentCartType: CartType, onCartTypeSelection: (CartType) -> Unit, onDismiss: () -> Unit) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(id = R.string.complete_payment),
            color = AppColors.textPrimary,
            style = TextStyle(
                fontSize = 21.sp,
                fontFamily = FontFamilies.primary,
                fontWeight = FontWeight(700),
                lineHeight = 24.sp
            )
        )
        // Items follow the enum's declaration order. Because OFFLINE_MIXED is filtered out, a
        // currentCartType of OFFLINE_MIXED leaves no row highlighted.
        CartType.entries.filter { it != CartType.OFFLINE_MIXED }.forEach {
            cartTypeItem(
                modifier = Modifier.padding(vertical = 16.dp),
                cartType = it,
                selected = currentCartType == it,
                onClick = onCartTypeSelection)
        }
        // Cancel calls onDismiss without a ripple. In the sheet this only invokes dismiss and
        // never reports a selection.
        Text(
            text = stringResource(id = R.string.cancel),
            color = AppColors.textPrimary,
            modifier = Modifier.noRippleClickable { onDismiss.invoke() }.align(Alignment.CenterHorizontally).padding(top = 16.dp),
            style = TextStyle(
                fontSize = 21.sp,
                fontFamily = FontFamilies.primary,
                fontWeight = FontWeight(400),
                lineHeight = 24.sp
            )
        )
    }
}


/**
 * Forwards the clicked type unchanged to the row's onClick, which in the sheet is the
 * dismiss-then-select wrapper.
 */
private fun onCartTypeClicked(onClick: (CartType) -> Unit, cartType: CartType) {
    onClick(cartType)
}
