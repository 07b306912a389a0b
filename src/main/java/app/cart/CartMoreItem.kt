/*
 * Lists the rows of the cart's "more" sheet as enum constants. Each constant binds a cart type,
 * the action it triggers, an icon, a label and a text colour.
 */
package app.cart

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import app.R
import theme.AppColors

/** The rows of the cart's "more" sheet, per cart type, in the order shown. */
enum class CartMoreItem(
    val type: CartType,
    val action: CartAction,
    @DrawableRes val icon: Int,
    @StringRes val textRes: Int,
    val color: Color,
) {
    SHARE(CartType.ONLINE, CartAction.SHARE, R.drawable.cart_share, R.string.cart_more_share, AppColors.text()),
    /**
     * The removing actions use the error colour, and the two delete rows share the trashcan icon.
     */
    DELETE_ALL(CartType.ONLINE, CartAction.DELETE_ALL, R.drawable.ic_icon_trashcan, R.string.cart_more_delete_all, AppColors.error()),
    RESET_OFFLINE(CartType.OFFLINE, CartAction.RESET_OFFLINE, R.drawable.cart_reset, R.string.cart_more_reset_offline, AppColors.text()),
    DELETE_SELECTED_OFFLINE(CartType.OFFLINE, CartAction.DELETE_SELECTED_OFFLINE, R.drawable.ic_icon_trashcan, R.string.cart_more_delete_selected_offline, AppColors.error()),
}
