/*
 * Builds the "more" options bottom sheet for a cart. It picks which CartMoreItem entries to show
 * from the cart type and draws each one as a row through cartMoreItem. Online carts show every
 * online entry except order confirmation, and isDisabled enables or disables them all together.
 * Other carts show the offline entries, each enabled only when the cart is not locked and, for
 * actions in the reset-to-delete-selected range, only when offline editing is enabled. Choosing a
 * row reports its CartAction to onMoreItemSelected and asks the sheet to hide.
 */
package app.cart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.ModalBottomSheet
import theme.AppColors
import theme.FontFamilies
import app.ui.utils.clickableRippleEffect

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun cartMoreBottomSheetDialog(
    cartType: CartType,
    isDisabled: Boolean = false,
    isLocked: Boolean = false,
    isOfflineEditingEnabled: Boolean = false,
    onDismiss: () -> Unit,
    onMoreItemSelected: (CartAction) -> Unit,
) {
    // ModalBottomSheet supplies the content modifier and a nullable hide callback. When that
    // callback is null, hiding is skipped but the chosen action is still reported.
    ModalBottomSheet(onDismissRequest = onDismiss) { modifier, hideSheet ->
        Column(modifier = modifier) {
            when (cartType) {
                CartType.ONLINE -> {
                    // ORDER_CONFIRMATION is left out here even though its type is ONLINE.
                    val items = CartMoreItem.entries
                        .filter { it.type == CartType.ONLINE && it.action != CartAction.ORDER_CONFIRMATION }
                        .filter { it.type == CartType.ONLINE }
                    // showDivider is false only for the last index, so a list of three items gets
                    // dividers after the first two.
                    items.forEachIndexed { index, item ->
                        cartMoreItem(
                            icon = painterResource(item.icon),
                            text = stringResource(item.textRes),
                            color = if (isDisabled) AppColors.disabledText() else item.color,
                            isClickable = !isDisabled,
                            showDivider = index != items.size - 1,
                            onSelectOption = {
                                onMoreItemSelected(item.action)
                                hideSheet?.invoke()
                            }
                        )
                    }
                }

                else -> {
                    // Any cart type other than ONLINE falls into this branch and lists the OFFLINE
                    // entries.
                    val items = CartMoreItem.entries.filter { it.type == CartType.OFFLINE }
                    items.forEachIndexed { index, item ->
                        // Reset and delete-selected actions also need offline editing to be enabled
                        val isClickable = when {
                            // Enum ranges compare by ordinal, so every action declared from
                            // RESET_OFFLINE through DELETE_SELECTED_OFFLINE is gated. With offline
                            // editing off and the cart unlocked, those rows are disabled and the
                            // others stay clickable. With isLocked true, every offline row is
                            // disabled.
                            item.action in CartAction.RESET_OFFLINE..CartAction.DELETE_SELECTED_OFFLINE -> {
                                isOfflineEditingEnabled
                            }

                            else -> true
                        } && isLocked.not()
                        // The row color follows isClickable, and unlike the online branch the
                        // sheet is asked to hide before the action is reported.
                        cartMoreItem(
                            icon = painterResource(item.icon),
                            text = stringResource(item.textRes),
                            color = if (isClickable) item.color else AppColors.disabledText(),
                            isClickable = isClickable,
                            showDivider = index != items.size - 1,
                            onSelectOption = {
                                hideSheet?.invoke()
                                onMoreItemSelected(item.action)
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one option row, an icon beside a bold label, optionally followed by a full-width divider.
 */
@Composable
fun cartMoreItem(
    modifier: Modifier = Modifier,
    icon: Painter,
    text: String,
    color: Color = Color.Unspecified,
    showDivider: Boolean = true,
    isClickable: Boolean = true,
    onSelectOption: () -> Unit,
) {
    // Only a clickable row gets the ripple click handler, so a disabled row ignores taps.
    Column(
        modifier = if (isClickable) {
            modifier.clickableRippleEffect {
                onSelectOption()
            }
        } else Modifier
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A Color.Unspecified tint leaves the painter drawn in its own colors.
            Icon(
                painter = icon,
                contentDescription = "cart item icon",
                tint = color
            )

            // The color argument overrides the style's color, and only when it is
            // Color.Unspecified does the label fall back to AppColors.text().
            Text(
                text = text,
                color = color,
                style = TextStyle(
                    fontSize = 16.sp,
                    lineHeight = 20.sp,
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight(700),
                    color = AppColors.text(),
                ),
                modifier = Modifier.fillMaxWidth()
            )
        }
        // With showDivider false, the row ends with no line beneath it.
        if (showDivider) {
            HorizontalDivider(
                thickness = 1.dp,
                color = AppColors.divider(),
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
