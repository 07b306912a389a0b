/*
 * Turns an `OrderWarning` into localized text during composition by picking one string resource
 * per warning type.
 */
package app.product.feature

import app.R

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun OrderWarning.getText(): String = when (this.type) {
    OrderWarning.WarningType.MINIMALE -> stringResource(R.string.product_order_warning_minimum, quantity)
    OrderWarning.WarningType.MAXIMALE -> stringResource(R.string.product_order_warning_maximum, quantity)
    OrderWarning.WarningType.STOCK_LIMIT -> stringResource(
        R.string.product_order_warning_stock_limit, quantity
    )

    // Only this branch ignores `quantity` and passes no format argument.
    OrderWarning.WarningType.POINTS_LIMIT -> stringResource(
        R.string.product_order_warning_points_limit
    )
}
