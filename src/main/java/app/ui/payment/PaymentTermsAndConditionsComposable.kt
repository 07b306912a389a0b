/*
 * Draws one terms-and-conditions row: a checkbox icon on the left and a bold title over a smaller
 * subtitle on the right. The composable keeps no state of its own. The caller owns the checked
 * flag and must change it inside onCheck, or the icon never switches.
 */
package app.ui.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.brisavio.customer.R
import app.ui.common.HtmlText
import tooltip.noRippleClickable
import theme.AppColors
import theme.FontFamilies

/**
 * The checked flag only chooses which drawable to show. The title is shown as plain text, while
 * the subtitle is passed to HtmlText.
 */
@Composable
fun PaymentTermsAndConditionsComposable(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    checked: Boolean = false,
    onCheck: () -> Unit,
    onValueChange: (String) -> Unit = {}
) {
    // fillMaxWidth is chained after the caller's modifier, so any padding the caller passes is
    // kept while the row still spans the width. spacedBy puts an 8dp gap between the icon and the
    // text column.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The tint is Color.Unspecified, so the drawable keeps its own colours. When checked is
        // true the "on" drawable is used, and when it is false the "off" one.
        Icon(
            painter = painterResource(
                if (checked) R.drawable.ic_li_checkbox_on
                else R.drawable.ic_li_checkbox_off
            ),
            contentDescription = "t&c switch",
            modifier = Modifier
                .noRippleClickable {
                    // Only the 32dp icon carries a click handler here. The text column adds none
                    // of its own.
                    onCheck.invoke()
                }
                .size(32.dp),
            tint = Color.Unspecified,
        )

        // weight(1f) gives the column all the width left after the 32dp icon and the 8dp gap, so
        // long text wraps instead of pushing the icon out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title uses 16sp text with a 20sp line height and weight 700.
            Text(
                title,
                style = TextStyle(
                    fontSize = 16.sp,
                    lineHeight = 20.sp,
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight(700),
                    color = AppColors.textColor(),
                )
            )
            // The subtitle sits 4dp below the title and uses lighter 13sp, weight 400 text.
            HtmlText(
                modifier = Modifier.padding(top = 4.dp),
                text = subtitle,
                style = TextStyle(
                    fontSize = 13.sp,
                    lineHeight = 16.sp,
                    fontFamily = FontFamilies.primary(),
                    fontWeight = FontWeight(400),
                    color = AppColors.textColor(),
                )
            )
        }

    }
}
