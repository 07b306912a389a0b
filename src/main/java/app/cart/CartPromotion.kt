/*
 * Renders one cart promotion as a row, with its message text on the left and its points value on
 * the right, plus an optional full-width divider underneath. The points value comes from
 * converting the promotion with toDigitalPoints. The style parameter applies only to the message
 * text and defaults to regular 16sp primary-colored type.
 */
package app.cart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartetra.asw.consumer2.network.model.cart.CartPromotion
import theme.AppColors
import theme.FontFamilies
import app.ui.components.DigitalPointsComposable
import app.ui.utils.paddingBottom
import app.uimodel.toDigitalPoints

@Composable
internal fun CartPromotionComposable(
    modifier: Modifier = Modifier,
    promotion: CartPromotion,
    style: TextStyle = TextStyle(
        color = AppColors.textPrimary(),
        fontSize = 16.sp,
        fontWeight = FontWeight(400),
        fontFamily = FontFamilies.primary(),
        lineHeight = 20.sp,
    ),
    showDivider: Boolean = false,
) {
    // The with block lets message resolve to the promotion's own field.
    with(promotion) {
        Column(modifier = modifier) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null message is shown as empty text, so the row still renders its points, and
                // weight(1f) gives the text all leftover width so long messages wrap instead of
                // pushing the points off the row.
                Text(
                    text = message ?: "",
                    modifier = Modifier.weight(1f),
                    style = style,
                )
                // The points use fixed 16sp normal type, whatever style the caller passes, and
                // always show both the icon and the prefix.
                DigitalPointsComposable(
                    modifier = Modifier,
                    value = promotion.toDigitalPoints().value,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    showIcon = true,
                    showPrefix = true,
                )
            }
            // The divider is off by default, so callers must opt in to separate stacked
            // promotions.
            if (showDivider) {
                // Top padding is applied before fillMaxWidth, which leaves a 16dp gap above the
                // full-width line.
                Divider(
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth()
                        .paddingBottom(16.dp),
                    thickness = 1.dp,
                    color = AppColors.divider(),
                )
            }
        }
    }
}
